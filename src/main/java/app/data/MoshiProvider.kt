/*
 * Holds one shared Moshi with the Kotlin reflection adapter added last, so other adapters take
 * precedence, and TypeReference, which reads T from an anonymous subclass's generic superclass.
 */
package app.data

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object MoshiProvider {
    @JvmField
    val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    abstract class TypeReference<T> {
        @JvmField
        var type: Type

        init {
            type = (javaClass.genericSuperclass as ParameterizedType)
                .actualTypeArguments[0]
        }
    }
}
