// Stand-in for a library internal that OngoingCallHandler's request role names.
package host

interface HostBinding
