/*
 * Uploads image files with a signed request, one at a time or as a batch, and broadcasts progress
 * on two event streams. uploadImageGroup wraps one upload in a Single that fetches or reuses a
 * signature for the folder, uploads the file, and retries once with a fresh signature after a 400
 * or 401. Each single upload publishes STARTED and COMPLETED events under a shared request number.
 * uploadImages hands every path to a BulkUploadSubscriber, which runs uploadImageGroup for each
 * path, collects the outcomes in a map and emits the list once every path has one, between bulk
 * events that share a batch number. Signatures are cached per folder and fetched under a lock.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.kotlin.extensions.uploadWithSignature
import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.CloudinarySignature
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadResult
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadEvent
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadListEvent
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadResultEvent
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadSingleEvent
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.network.CloudinaryApiService
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

class ImageUploadServiceImpl(
    private val cloudinaryApiService: CloudinaryApiService
) : ImageUploadService {

    /**
     * Both processors are hot: a subscriber sees only events published after it subscribed, and
     * nothing is replayed.
     */
    private val statusSubject = PublishProcessor.create<ImageUploadSingleEvent>()
    private val bulkSubject = PublishProcessor.create<ImageUploadListEvent>()
    /**
     * Keyed by upload folder, and read or written only inside the synchronized obtainSignature.
     */
    private val signatureCache = HashMap<String, CloudinarySignature>()
    private val requestCounter = AtomicInteger(0)
    private val bulkCounter = AtomicInteger(0)

    companion object {
        private val TAG: String = ImageUploadService::class.java.simpleName
    }

    override fun observeEvents(): Flowable<ImageUploadListEvent> = bulkSubject
    override fun observeStatus(): Flowable<ImageUploadSingleEvent> = statusSubject

    override fun uploadImages(
        filePaths: List<String>,
        uploadFolder: String
    ): Single<List<ImageUploadResult>> {
        // The batch number is taken when uploadImages is called, not on subscribe, and the lambda
        // captures it so the STARTED and COMPLETED bulk events carry the same number.
        val batchId = bulkCounter.incrementAndGet()
        val publishEventFunction: (String, List<ImageUploadEvent>) -> Unit = { type, data ->
            publishBulkEvent(type, batchId, data)
        }
        return Single.create(
            BulkUploadSubscriber(
                filePaths,
                this,
                publishEventFunction,
                uploadFolder
            )
        )
    }

    class BulkUploadSubscriber(
        private val filePaths: List<String>,
        private val service: ImageUploadService,
        private val publishEventFunction: (String, List<ImageUploadEvent>) -> Unit,
        private val uploadFolder: String,
    ) : SingleOnSubscribe<List<ImageUploadResult>> {

        /**
         * A null value marks a path still pending. Duplicate paths collapse to one key, so each
         * distinct path gets one upload and one result, and HashMap order means results need not
         * follow the order of filePaths.
         */
        private val results = HashMap<String, ImageUploadResult?>()
        private val disposables = CompositeDisposable()
        private var emitter: SingleEmitter<List<ImageUploadResult>>? = null
        override fun subscribe(emitter: SingleEmitter<List<ImageUploadResult>>) {
            this.emitter = emitter
            // Disposing the Single disposes the in-flight observers, so results arriving later are
            // not stored.
            emitter.setCancellable { disposables.clear() }
            for (filePath in filePaths) {
                results[filePath] = null
            }
            publishEventFunction(
                "STARTED",
                results.entries.asSequence().map { ImageUploadEvent(it.key) }.toList()
            )
            // With no paths nothing would ever call storeResult, so an empty list is emitted and
            // COMPLETED is published at once.
            if (results.isEmpty()) {
                emitFinalResults()
            }
            var i = 0
            for (uri in results.entries) {
                val uriString = uri.key
                try {
                    // The first upload runs on the subscribing thread, the rest are scheduled
                    val result = if (i == 0) {
                        // forceRefresh true makes the first item fetch a new signature;
                        // fromCallable without subscribeOn runs during subscribeWith, so that
                        // upload finishes and caches the signature before the others are scheduled
                        // with false to reuse it.
                        service.uploadImageGroup(true, uriString, null, uploadFolder)

                    } else {
                        service.uploadImageGroup(false, uriString, null, uploadFolder)
                            .subscribeOn(Schedulers.io())
                    }
                    val disposable = result.subscribeWith(createObserver(uriString))
                    disposables.add(disposable)
                } catch (e2: Throwable) {
                    // An exception thrown while building or subscribing becomes that path's
                    // failure, so the batch can still complete.
                    storeError(uriString, e2)
                }
                i++
            }
        }

        fun allItemsDone(): Boolean {
            // True once every path holds a result, whether success or failure.
            return results.entries.all { it.value != null }
        }

        fun createObserver(uriString: String): io.reactivex.observers.DisposableSingleObserver<ImageUploadResult> {
            return object : io.reactivex.observers.DisposableSingleObserver<ImageUploadResult>() {
                override fun onSuccess(uploadResult: ImageUploadResult) {
                    storeResult(uriString, uploadResult)
                }

                override fun onError(throwable: Throwable) {
                    storeError(uriString, throwable)
                }
            }
        }

        fun emitFinalResults() {
            // The lock on results is reentrant, so this is also called from storeResult while that
            // lock is already held.
            synchronized(results) {
                // In normal flow this runs only after every slot is filled, so the filter keeps
                // every path.
                val finalResults = results.entries
                    .filter { it.value != null }
                    .associate { it.key to it.value }
                    .entries
                    .asSequence()
                    .map {
                        it.value ?: ImageUploadResult(it.key, Result.failure(Exception("unknown error")))
                    }
                    .toList()
                emitter?.onSuccess(finalResults)
                disposables.clear()
                publishEventFunction(
                    "COMPLETED",
                    finalResults.map { ImageUploadResultEvent(it.fileUri, it.data) })
            }
        }


        fun storeResult(uriString: String, uploadResult: ImageUploadResult) {
            withBlock {
                Timber.Forest.tag(TAG)
                    .d("updateImageUploadData: $uriString: ${JsonUtils.helper.getGson().toJson(uploadResult)}")
            }
            // Uploads finish on io threads concurrently; holding the lock makes the write and the
            // completeness check one step, so the write that fills the last slot is the one that
            // emits.
            synchronized(results) {
                results[uriString] = uploadResult
                if (allItemsDone()) {
                    emitFinalResults()
                }
            }
        }

        fun storeError(uriString: String, e2: Throwable) {
            // The throwable is wrapped in a new Exception, so the original becomes its cause.
            storeResult(
                uriString,
                ImageUploadResult(
                    uriString,
                    Result.failure(Exception(e2))
                )
            )
        }


    }

    override fun uploadImageGroup(
        forceRefresh: Boolean,
        fileUriString: String,
        list: List<String>?,
        uploadFolder: String
    ): Single<ImageUploadResult> {

        // blockingGet makes the upload synchronous on whichever thread runs the callable, and any
        // exception becomes a failure result rather than propagating.
        val uploadFn = { signature: CloudinarySignature,
                         fileUriString: String,
                         list: List<String>? ->
            ImageUploadResult(fileUriString, try {
                Result.success(
                    cloudinaryApiService.uploadWithSignature(
                        signature,
                        fileUriString,
                        uploadFolder
                    )
                        .blockingGet()
                )
            } catch (e1: Exception) {
                Result.failure(e1)
            }
            )
        }

        val signAndUploadImageFunction: (Boolean, String, List<String>?) -> ImageUploadResult =
            { forceRefresh: Boolean, fileUriString: String, list: List<String>? ->
                try {
                    // The flag is inverted: forceRefresh true means the cache is skipped and a new
                    // signature is requested.
                    val signature = obtainSignature(!forceRefresh, uploadFolder)
                    uploadFn(signature, fileUriString, list)
                } catch (e1: Exception) {
                    ImageUploadResult(fileUriString, Result.failure(e1))
                }
            }

        return Single.fromCallable {
            // Each subscription takes a new number, shared by its STARTED and COMPLETED events.
            val requestId = requestCounter.incrementAndGet()
            publishEvent("STARTED", requestId, ImageUploadEvent(fileUriString))
            var uploadResult = signAndUploadImageFunction(forceRefresh, fileUriString, list)
            if (uploadResult.data.isFailure) {
                val exception = uploadResult.data.error
                // For example, a cause carrying status 401 triggers a second attempt with a fresh
                // signature whose result replaces the first; any other code, or a second failure,
                // is returned as it is.
                if (exception?.cause is NetworkFailureException) {
                    val httpStatusCode: Int? =
                        (exception.cause as? NetworkFailureException)?.httpStatusCode
                    // A rejected signature is retried once with a freshly generated one
                    if (httpStatusCode == 400 || httpStatusCode == 401) {
                        uploadResult = signAndUploadImageFunction(true, fileUriString, list)
                    }
                }
            }
            val data = uploadResult.data
            // COMPLETED is published for failures too, carrying the failure data.
            publishEvent("COMPLETED", requestId, ImageUploadResultEvent(fileUriString, data))
            uploadResult
        }
    }

    /**
     * Synchronized on the service, so io threads uploading at the same time wait here and then
     * find the cached signature.
     */
    @Synchronized
    private fun obtainSignature(
        useCache: Boolean,
        uploadFolder: String
    ): CloudinarySignature {
        if (useCache) {
            signatureCache[uploadFolder]?.let { return it }
        }
        // The entry is removed first, so a failed fetch leaves no signature cached for the folder.
        signatureCache.remove(uploadFolder)
        // Epoch seconds: 5,250 ms becomes 5, and the same value is sent for signing and stored in
        // the signature.
        val currentTime = System.currentTimeMillis() / 1000
        return cloudinaryApiService.generateSigningToken(currentTime, uploadFolder)
            .map { response ->
                if (!response.isSuccessful || response.body() == null) {
                    // A non-success status or empty body is thrown with the response code, for
                    // example 400; blockingGet rethrows it and the caller turns it into a failure
                    // result.
                    throw NetworkFailureException(response.code(), "", "")
                }
                val body = response.body()!!
                CloudinarySignature(
                    token = body.token,
                    timestamp = currentTime, uploadFolder
                )
            }
            .blockingGet()
            .apply { signatureCache[uploadFolder] = this }
    }


    private fun publishBulkEvent(
        type: String,
        count: Int,
        list: List<ImageUploadEvent>
    ) {
        // count carries the batch number here.
        val event: ImageUploadListEvent =
            ImageUploadListEvent(type, count, list)
        withBlock {
            Timber.Forest
                .tag(TAG)
                .d("publishing bulk image upload event : " + JsonUtils.helper.getGson()
                    .toJson(event))
        }
        bulkSubject.onNext(event)
    }

    private fun publishEvent(
        type: String,
        count: Int, event: ImageUploadEvent
    ) {
        // The local event shadows the parameter and wraps it with the request number.
        val event =
            ImageUploadSingleEvent(type, count, event)
        withBlock {
            Timber.Forest
                .tag(TAG)
                .d("publishing image upload event : " + JsonUtils.helper.getGson()
                    .toJson(event))
        }
        statusSubject.onNext(event)
    }
}
