/*
 * Uploads one local file on whatever thread calls run. It reports start, compresses images if the
 * builder says so, builds an object key and hands the file to OssService. After OSS success it
 * deletes any compressed copy and fetches the final URL through an HttpTask on TaskDispatcher;
 * that response, matched by task id, ends in success or failure. All callback reports go through a
 * handler on the main looper, so FileUploadCallback runs on the main thread.
 */
package com.meltara.upload;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meltara.clientcommon.CommonUtils;
import com.meltara.clientcommon.FileUtils;
import com.meltara.clientcommon.InternalUtils;
import com.meltara.clientcommon.WeakReferenceHandler;
import com.meltara.network.BaseResult;
import com.meltara.network.HttpCallback;
import com.meltara.network.HttpTask;
import com.meltara.network.TaskDispatcher;

import java.io.File;

/**
 * 文件上传任务
 */
public class FileUploadTask implements Runnable, WeakReferenceHandler.IHandlerCallback, HttpCallback, OssUploadCallback {
	
	private static final String TAG = FileUploadTask.class.getSimpleName();
    //测试环境
	public static final String TEST_BACKET_NAME = "services-test-images";
    //beta环境
    public static final String BETA_BACKET_NAME = "services-beta-images";
    //正式环境
    public static final String SIGN_BACKET_NAME = "services-images";

	/**
	 * The send methods post these codes, and handleMessage maps them back to callback methods;
	 * cancel has no code.
	 */
	private static final int MSG_UPLOAD_START		= 0x01;  	//上传开始
	private static final int MSG_UPLOAD_PROGRESS	= 0x02;  	// 上传进度
	private static final int MSG_UPLOAD_SUCCESS		= 0x03;  	//上传成功
	private static final int MSG_UPLOAD_FAIL		= 0x04;  	//上传失败
	/**
	 * onFailure sends no failure message when OSS reports this code.
	 */
	public static final String INVALID_ACCESS_KEY_ID = "InvalidAccessKeyId"; // accesstoken过期错误

	private Context context;
	private String filePath;
	private String key;
	private FileUploadCallback callback;
	private CompressBuilder builder;

	/**
	 * Bound to the main looper, so messages sent from the worker thread reach handleMessage on the
	 * main thread.
	 */
	private WeakReferenceHandler handler = new WeakReferenceHandler(Looper.getMainLooper(), this);
	private int taskId;
	private File tempFile;
	private TaskDispatcher taskDispatcher = TaskDispatcher.getInstance();

	public FileUploadTask(Context context, String filePath, FileUploadCallback callback, int taskId) {
		this.context = context;
		this.filePath = filePath;
		this.callback = callback;
		this.taskId = taskId;
	}
	
	@Override
	public void handleMessage(Message msg) {
		FileUploadMessageObj objMsg = (FileUploadMessageObj) msg.obj;
		// A message without a FileUploadMessageObj, or arriving with no callback set, is only
		// logged.
		if (objMsg == null || callback == null) {
			Log.d(TAG, "obj == null or callback == null");
			return;
		}

		switch (msg.what) {
			case MSG_UPLOAD_START:
				callback.onUploadStart(objMsg.getId());
				break;
			case MSG_UPLOAD_PROGRESS:
				callback.onUploadProgress(objMsg.getProgress(), objMsg.getTotal(), objMsg.getId());
				break;
			case MSG_UPLOAD_SUCCESS:
				// The bucket name is computed again here, so it follows the server setting at
				// delivery time.
				callback.onUploadSuccess(objMsg.getFileUrl(), getBacketName(), key, objMsg.getId());
				break;
			case MSG_UPLOAD_FAIL:
				callback.onUploadFail(objMsg.getId());
				break;
		}
	}

	public void setBuilder(CompressBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void run() {
        File file = new File(filePath);
        // A missing file ends the task before the start message, so the callback hears nothing at
        // all.
        if (!file.exists()) {
            Log.d(TAG, "file is not exist!!!");
            return;
        }
        sendUploadStart();
		if (builder == null) {
			builder = new CompressBuilder(context);
		}
		try {
			if (builder.isPic()) {
				tempFile = new Compress(context).setBuilder(builder).compressToFile(file);
			} else {
				tempFile = file;
			}
			// A null or missing compression result counts as a failed upload.
			if (tempFile != null && tempFile.exists()) {
				String ossUploadDir = builder.getUploadDir();
				// The directory is prefixed as is: with uploadDir "img/" the key is "img/"
				// followed by the generated name, and no separator is added.
				if (CommonUtils.isStringInvalid(ossUploadDir)) {
					key = FileUtils.genKeyForUrl(tempFile);
				} else {
					key = ossUploadDir + FileUtils.genKeyForUrl(tempFile);
				}
				OssService ossService = new OssService(context);
				ossService.setOSSUploadCallback(this);
				ossService.setBucketName(getBacketName());
				ossService.uploadImage(key, tempFile.getAbsolutePath(), taskId);
			} else {
				sendUploadFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendUploadFail();
		}

	}

	// 阿里云上传进度回调
	@Override
	public void onProgress(long progress, long total, int id) {
		sendUploadProgress(progress, total);
	}
	
	// 阿里云上传成功回调
	@Override
	public void onSuccess(String backetName, String key, int id) {
		// The compressed copy is no longer needed once stored; the final URL is then fetched with
		// this task's own key, not these arguments.
		deleteTempFile();
		getFinalUrl();
	}
	
	@Override
	public void onFailure(String errorCode, int id) {
   	 	Log.i(TAG, "onFailure: "+errorCode);
		// An invalid access key error is only logged here; the callback gets no failure for it.
		if (!INVALID_ACCESS_KEY_ID.equals(errorCode)) {// 其他错误，直接上传失败
			sendUploadFail();
		}
	}

	public void deleteTempFile(){
		// Only a compressed copy is temporary; a file uploaded as it is belongs to the caller.
		if (tempFile != null && tempFile.exists() && !tempFile.getPath().equals(filePath)) {
			tempFile.delete();
		}
	}

	// 获取图片最终地址
	private void getFinalUrl() {
		// taskId goes with the request so that onRequestSuccess can match its own response.
		GetPicUrlRequest getPicUrlRequest = new GetPicUrlRequest(context, new GetPicUrlResult(context), getBacketName(), key);
		HttpTask getPicUrlTask = new HttpTask(context, getPicUrlRequest, this, taskId);
		taskDispatcher.dispatch(getPicUrlTask);
	}

	@Override
	public void onRequestSuccess(int taskId, BaseResult baseResult) {
		// Responses for other task ids are ignored; an empty or invalid URL is reported as a
		// failure.
		if (this.taskId == taskId) {
			GetPicUrlResult getPicUrlResult = (GetPicUrlResult) baseResult;
			String fileUrl = getPicUrlResult.getPicUrl();
			if(!CommonUtils.isStringInvalid(fileUrl)) {
				sendUploadSuccess(fileUrl);
			} else {
				sendUploadFail();
			}
		}
	}

	@Override
	public void onRequestFail(int taskId, BaseResult baseResult) {
		sendUploadFail();
	}

	@Override
	public void onRequestCancel(int taskId) {
		// Cancellation is only logged; the callback is not told.
		sendUploadCancel();
	}

	private void sendUploadStart() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_UPLOAD_START;
		FileUploadMessageObj obj = new FileUploadMessageObj();
		obj.setId(taskId);
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	private void sendUploadProgress(long progress, long total) {
		Message msg = handler.obtainMessage();
		msg.what = MSG_UPLOAD_PROGRESS;
		FileUploadMessageObj obj = new FileUploadMessageObj();
		obj.setId(taskId);
		obj.setProgress(progress);
		obj.setTotal(total);
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	private void sendUploadSuccess(String fileUrl) {
		Message msg = handler.obtainMessage();
		msg.what = MSG_UPLOAD_SUCCESS;
		FileUploadMessageObj obj = new FileUploadMessageObj();
		obj.setId(taskId);
		obj.setFileUrl(fileUrl);
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	private void sendUploadFail() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_UPLOAD_FAIL;
		FileUploadMessageObj obj = new FileUploadMessageObj();
		obj.setId(taskId);
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	private void sendUploadCancel() {
		Log.i(TAG, "sendUploadCancel" );
	}

    public static String getBacketName() {
        String bucketName = "";
        // Server values 0, 1 and 2 pick the test, beta and production buckets; any other value
        // returns an empty string.
        switch (InternalUtils.getServer()) {
            case 0: // 测试环境
                bucketName = TEST_BACKET_NAME;
                break;
            case 1: // beta环境
                bucketName = BETA_BACKET_NAME;
                break;
            case 2: // 正式环境
                bucketName = SIGN_BACKET_NAME;
                break;
            default:
                break;
        }
        return bucketName;
    }
}
