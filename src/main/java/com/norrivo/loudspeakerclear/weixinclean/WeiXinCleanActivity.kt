/*
 * The junk cleaner limited to one fixed subfolder of external storage.
 */
package com.norrivo.loudspeakerclear.weixinclean

import com.norrivo.loudspeakerclear.mobleclean.CleanMobleActivity

class WeiXinCleanActivity : CleanMobleActivity("tencent/MicroMsg")
