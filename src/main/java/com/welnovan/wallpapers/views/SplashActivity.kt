package com.welnovan.wallpapers.views

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welnovan.wallpapers.R
import com.welnovan.wallpapers.utils.AppUtils

/**
 * The app's start: fetches the app parameters, sets up the ads, then goes on to HomeActivity.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AppUtils.initializeBillingClient(this, false) {}
    }
}
