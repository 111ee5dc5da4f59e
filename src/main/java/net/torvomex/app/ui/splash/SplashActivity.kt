package net.torvomex.app.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import net.torvomex.app.data.AppData
import net.torvomex.app.ui.main.MainActivity
import org.koin.android.ext.android.inject

/**
 * The launcher. It applies the saved night mode and hands over to MainActivity, passing on what
 * it was started with (a notification's extras or a link), which MainActivity opens.
 */
class SplashActivity : AppCompatActivity() {

    private val appData: AppData by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (appData.isDarkThemeForce) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        startActivity(Intent(this, MainActivity::class.java).apply {
            intent.extras?.let { putExtras(it) }
            data = intent.data
        })
        finish()
    }
}
