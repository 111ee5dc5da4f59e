/*
 * Wires the sign-in and sign-up buttons to AuthorizeViewModel, and turns its events into
 * navigation or a message on screen.
 */
package net.torvomex.app.ui.authorization.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.torvomex.core_ein_des_ein.extensions.observeEvent
import com.torvomex.core_ein_des_ein.extensions.setDebounceOnClickListener
import com.torvomex.core_ein_des_ein.extensions.visible
import net.torvomex.app.R
import net.torvomex.app.databinding.ActivityAuthorizeBinding
import net.torvomex.app.ui.authorization.AuthorizeViewModel
import net.torvomex.app.ui.main.MainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Sign-in and sign-up on one screen. A successful sign-in opens MainActivity in place of this
 * screen; a sign-up leaves the user here to sign in.
 */
class AuthorizeActivity : AppCompatActivity() {

    private val viewModel: AuthorizeViewModel by viewModel()
    private lateinit var binding: ActivityAuthorizeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthorizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUI()
        onBindEvents()
    }

    private fun initUI() = with(binding) {
        signIn.setDebounceOnClickListener {
            // The email is trimmed but the password is sent as typed, so its spaces count.
            viewModel.signIn(email.text.toString().trim(), password.text.toString())
        }
        signUp.setDebounceOnClickListener {
            viewModel.signUp(
                email.text.toString().trim(),
                password.text.toString(),
                nickname.text.toString().trim()
            )
        }
    }

    /**
     * Runs the observers in lifecycleScope, which is cancelled when the activity is destroyed.
     */
    private fun onBindEvents() = with(lifecycleScope) {
        observeEvent(viewModel.signedInEvent) {
            startActivity(Intent(this@AuthorizeActivity, MainActivity::class.java))
            // Finishing removes this screen, so Back from MainActivity does not return to it.
            finish()
        }
        observeEvent(viewModel.signedUpEvent) {
            // Sign-up success and every error share the one message view.
            showMessage(R.string.auth_sign_up_done)
        }
        observeEvent(viewModel.errorEvent) {
            showMessage(it)
        }
    }

    /**
     * Each call replaces the text and makes the view visible; nothing here hides it, so the last
     * message stays.
     */
    private fun showMessage(resId: Int) = with(binding.message) {
        setText(resId)
        visible()
    }
}
