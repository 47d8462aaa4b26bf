package timber.log

object a_2 {

    @JvmField
    val a = a_3()

    @JvmField
    val b: ArrayList<b_2> = ArrayList()

    /**
     * Volatile, so readers always see a whole array. Loops keep the array they read even if c is
     * replaced meanwhile.
     */
    @JvmField
    @Volatile
    var c: Array<b_2> = emptyArray()

    @JvmStatic
    fun a(): Array<b_2> {
        return c
    }

    @JvmStatic
    fun b(message: String?, vararg args: Any?) {
        a.a(message, *args)
    }

    @JvmStatic
    fun c(e: Throwable?) {
        a.e(e)
    }

    abstract class b_2 {
        @JvmField
        val a = ThreadLocal<String>()

        fun g(): ThreadLocal<String> {
            return a
        }

        abstract fun a(message: String?, vararg args: Any?)

        abstract fun b(t: Throwable?)

        abstract fun c(t: Throwable?, message: String?, vararg args: Any?)

        abstract fun d(message: String?, vararg args: Any?)

        abstract fun e(t: Throwable?)

        abstract fun f(t: Throwable?, message: String?, vararg args: Any?)

        abstract fun h(message: String?, vararg args: Any?)

        abstract fun i(message: String?, vararg args: Any?)

    }

    /**
     * Forwards every call to each b_2 in the current c array. With an empty array, calls do
     * nothing.
     */
    class a_3: b_2() {
        override fun a(message: String?, vararg args: Any?) {
            a_2.a().forEach {
                it.a(message, *args)
            }
        }

        override fun b(t: Throwable?) {
            a_2.a().forEach {
                it.b(t)
            }
        }

        override fun c(t: Throwable?, message: String?, vararg args: Any?) {
            a_2.a().forEach {
                it.c(t, message, *args)
            }
        }

        override fun d(message: String?, vararg args: Any?) {
            a_2.a().forEach {
                it.d(message, *args)
            }
        }

        override fun e(t: Throwable?) {
            a_2.a().forEach {
                it.e(t)
            }
        }

        override fun f(t: Throwable?, message: String?, vararg args: Any?) {
            a_2.a().forEach {
                it.f(t, message, *args)
            }
        }

        override fun h(message: String?, vararg args: Any?) {
            a_2.a().forEach {
                it.h(message, *args)
            }
        }

        override fun i(message: String?, vararg args: Any?) {
            a_2.a().forEach {
                it.i(message, *args)
            }
        }

        /**
         * Sets the tag only for the calling thread, since each b_2 keeps it in a ThreadLocal.
         * Returns this so a log call can follow.
         */
        fun j(tag: String) : b_2 {
            a_2.a().forEach {
                it.g().set(tag)
            }
            return this
        }

    }

    @JvmStatic
    fun d(tag: String) : b_2 {
        return a.j(tag)
    }
}
