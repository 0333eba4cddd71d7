// Replacement for the app's charset constant: UTF-8.
package l8

import java.nio.charset.Charset

object Encodings {

    val DEFAULT_CHARSET: Charset = Charsets.UTF_8
}
