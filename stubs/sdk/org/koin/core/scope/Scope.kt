// Stand-in for Koin 2.0: the scope that resolves beans by type and qualifier.
package org.koin.core.scope

import org.koin.core.context.GlobalContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

class Scope {
    fun <T> get(clazz: KClass<*>, qualifier: Qualifier?, parameters: ParametersDefinition?): T {
        // Among duplicate definitions the last wins; Koin rejects duplicates not marked override.
        val definition = GlobalContext.get().modules.asSequence().flatMap { it.definitions.asSequence() }
            .lastOrNull { it.primaryType == clazz && it.qualifier == qualifier }
            ?: throw IllegalStateException("No definition found for $clazz")
        @Suppress("UNCHECKED_CAST")
        return definition.resolve(this, parameters?.invoke() ?: DefinitionParameters()) as T
    }
}
