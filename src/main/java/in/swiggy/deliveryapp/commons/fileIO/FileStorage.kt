/*
 * Declares file checks, directory creation, and deferred deletion returned as an RxJava Single.
 */
package `in`.swiggy.deliveryapp.commons.fileIO

import io.reactivex.Single

interface FileStorage{
    fun exists(pathName:String):Boolean
    fun createDirectory(parentPath:String, directoryName:String)
    fun deleteFiles(fileURIs:List<String>):Single<Boolean>
}
