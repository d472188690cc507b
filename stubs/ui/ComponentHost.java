// Stand-in for androidx.activity's ComponentActivity (Android-only library).
package ui;

public class ComponentHost extends android.app.Activity {
}
