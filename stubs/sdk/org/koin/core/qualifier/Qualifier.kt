// Stand-in for Koin 2.0: a definition's qualifier.
package org.koin.core.qualifier

interface Qualifier
