// Stand-in for Koin 2.0 (koin-androidx-viewmodel): marks a definition as a ViewModel.
package org.koin.androidx.viewmodel.dsl

import org.koin.core.definition.BeanDefinition

fun BeanDefinition<*>.setIsViewModel() {
    properties["isViewModel"] = true
}
