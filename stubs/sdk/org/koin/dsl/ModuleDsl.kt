// Stand-in for Koin 2.0: the module DSL.
package org.koin.dsl

import org.koin.core.module.Module

fun module(moduleDeclaration: Module.() -> Unit): Module = Module().apply(moduleDeclaration)
