// Stand-in for the Fragmentation library's SupportActivity (not served): the app's screens only need an
// AppCompatActivity under this name whose back press goes through onBackPressedSupport (IxbelioFileActivity
// overrides it); none of the library's fragment-stack members is called.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
