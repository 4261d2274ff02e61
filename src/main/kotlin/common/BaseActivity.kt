/*
 * Base for the app's activities. It gives each one a view model that is built on first read from
 * the app-wide factory, hooks fragment injection up before any fragment is restored, and records
 * the activity that resumed last for DialogHelper.
 */
package common

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import com.belronex.passengerapp.FragmentInjector
import com.belronex.passengerapp.viewModelFactory
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

/** With no view model class given, the class is the type argument that the subclass passes. */
abstract class BaseActivity<T : ViewModel>(private val viewModelClass: Class<T>? = null) : AppCompatActivity() {

    @Suppress("UNCHECKED_CAST")
    val viewModel: T by lazy {
        // For class Foo : BaseActivity<FooViewModel>(), this yields FooViewModel. A subclass one
        // level further down sees a superclass without type arguments and gets null.
        val typeArgument = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        // The type argument wins over the constructor argument. When neither gives a class, the !!
        // throws on first access.
        ViewModelProvider(this, defaultViewModelProviderFactory)[(typeArgument as? Class<T>) ?: viewModelClass!!]
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is registered before super.onCreate because that call recreates saved fragments.
        // Passing true also reaches nested child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentInjector, true)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The reference is weak, so holding it does not keep a finished activity alive.
        DialogHelper.activity = WeakReference(this)
    }
}
