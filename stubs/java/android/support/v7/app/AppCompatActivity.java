// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served): a FragmentActivity
// from the real support-v4 r7; the code uses nothing of appcompat beyond the base class.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
