// Stand-in for a Play services identity-credential result (an Android-only library).
package app.credentials

class ListResult
