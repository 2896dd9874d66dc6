package com.jaltevio.auth

import analytics.RegistrationAnalytics
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.jaltevio.auth.ui.accountcreated.AccountCreatedExecutor
import com.jaltevio.auth.ui.accountcreated.AccountCreatedViewModel
import com.jaltevio.auth.ui.accountverification.EmailVerificationExecutor
import com.jaltevio.auth.ui.accountverification.EmailVerificationViewModel
import com.jaltevio.auth.ui.base.AuthContainerViewModel
import com.jaltevio.auth.ui.base.AuthEntryExecutor
import com.jaltevio.auth.ui.base.AuthEntryViewModel
import com.jaltevio.auth.ui.forgotpassword.ForgotPasswordExecutor
import com.jaltevio.auth.ui.forgotpassword.ForgotPasswordViewModel
import com.jaltevio.auth.ui.registeremail.RegisterEmailExecutor
import com.jaltevio.auth.ui.registeremail.RegisterEmailViewModel
import com.jaltevio.auth.ui.loginemail.LoginEmailExecutor
import com.jaltevio.auth.ui.loginemail.LoginEmailViewModel
import com.jaltevio.auth.updatepassword.UpdatePasswordExecutor
import com.jaltevio.auth.updatepassword.UpdatePasswordViewModel
import dagger.hilt.EntryPoint
import data.AuthRepository
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import login.LoginRepository

/**
 * Where the sign-in screens get their view models: [viewModelFactoryResolver] makes a factory for a context, over
 * the app's repositories.
 */
object AppDependencies {

    val viewModelFactoryResolver = ViewModelFactoryResolver()

    class ViewModelFactoryResolver {
        fun resolve(context: Context): ViewModelProvider.Factory {
            val app = EntryPointAccessors.fromApplication(context.applicationContext, AuthDependencies::class.java)
            return viewModelFactory {
                initializer { AuthContainerViewModel(app.registrationAnalytics()) }
                initializer { AuthEntryViewModel(AuthEntryExecutor()) }
                initializer { EmailVerificationViewModel(EmailVerificationExecutor(app.authRepository(), Dispatchers.Main, Dispatchers.IO)) }
                initializer { ForgotPasswordViewModel(ForgotPasswordExecutor(app.authRepository(), Dispatchers.Main, Dispatchers.IO)) }
                initializer { UpdatePasswordViewModel(UpdatePasswordExecutor(app.authRepository(), Dispatchers.Main, Dispatchers.IO)) }
                initializer { RegisterEmailViewModel(RegisterEmailExecutor(app.authRepository(), Dispatchers.Main, Dispatchers.IO)) }
                initializer {
                    AccountCreatedViewModel(
                        AccountCreatedExecutor(app.authRepository(), app.loginRepository(), app.registrationAnalytics(), Dispatchers.Main, Dispatchers.IO),
                    )
                }
                initializer {
                    LoginEmailViewModel(
                        LoginEmailExecutor(app.registrationAnalytics(), app.loginRepository(), Dispatchers.Main, Dispatchers.IO),
                    )
                }
            }
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AuthDependencies {
        fun loginRepository(): LoginRepository
        fun registrationAnalytics(): RegistrationAnalytics
        fun authRepository(): AuthRepository
    }
}
