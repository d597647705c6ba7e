// Stand-in for Koin 2.0 (org.koin:koin-core 2.0.x is not served): the definition of one bean.
package org.koin.core.definition

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

enum class Kind { Single, Factory }

class BeanDefinition<T>(val qualifier: Qualifier?, val scopeName: Qualifier?, val primaryType: KClass<*>) {
    var definition: Function2<Scope, DefinitionParameters, T>? = null
    var kind: Kind? = null
    var options: Options = Options(false, false)
    val properties = HashMap<String, Any>()
    private var instance: T? = null

    /** Kind.Single builds once and keeps the instance; Kind.Factory builds anew on every call. */
    @Synchronized
    fun resolve(scope: Scope, parameters: DefinitionParameters): T {
        if (kind == Kind.Single) instance?.let { return it }
        val value = definition!!.invoke(scope, parameters)
        if (kind == Kind.Single) instance = value
        return value
    }
}
