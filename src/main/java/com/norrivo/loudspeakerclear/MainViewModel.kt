/*
 * Declares an injectable view model that adds no members of its own.
 */
package com.norrivo.loudspeakerclear

import com.norrivo.loudspeakerclear.base.BaseViewModel
import javax.inject.Inject

class MainViewModel @Inject constructor(
) : BaseViewModel()
