// Stand-in for play-services-oss-licenses' licences screen (the library is not served here).
package com.google.android.gms.oss.licenses;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
}
