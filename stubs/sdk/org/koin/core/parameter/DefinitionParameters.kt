// Stand-in for Koin 2.0: the parameters handed to a definition.
package org.koin.core.parameter

class DefinitionParameters(vararg val values: Any?)

typealias ParametersDefinition = () -> DefinitionParameters
