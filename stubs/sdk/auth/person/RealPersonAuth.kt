// Stand-in for the real-person (face) verification SDK: a camera service that cannot run here.
package sdk.auth.person

object RealPersonAuth {
    fun start() {
    }
}
