/*
 * Lets a screen pick images or videos with the system picker, turns each choice into a local file
 * path and uploads the files one at a time. openPicker starts the picker, onActivityResult gathers
 * the paths, and setMediaPaths resets the upload state before the first uploadFile call. Each
 * upload's success records the returned address and starts the next file, so the chain runs only
 * through success callbacks. After the last file, subclasses get onImagesSelected. The picker mode
 * set with setMode controls both the picker's MIME type and the fallback used to tell a video from
 * an image.
 */
package com.prinelio.base_code.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * desc: 选择图片或视频（系统选择器）并逐个上传到服务器，全部上传后调用
 * onImagesSelected(本地路径, 服务器地址, 类型 0 图片 1 视频)
 */
public abstract class UploadPicActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1001;

    /**
     * 正在上传的文件在 setMediaPaths 列表中的位置
     */
    protected int picIndex;
    /**
     * 已上传图片的地址
     */
    protected ArrayList<String> picList = new ArrayList<>();
    /**
     * 已上传视频的地址
     */
    protected ArrayList<String> videoList = new ArrayList<>();

    /**
     * Copied in setMediaPaths; picIndex indexes into it while the chain runs.
     */
    private ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * 选择器选什么：0 图片，1 视频
     */
    private int mode;
    /**
     * 选择后可否编辑；系统选择器没有编辑步骤
     */
    private boolean editable = true;
    /**
     * Limits how many items onActivityResult accepts from a multiple selection; it is set by
     * openPicker.
     */
    private int maxSelectNum = 1;

    /**
     * 选择的文件全部上传完成
     *
     * @param localPaths 本地路径
     * @param urls       服务器返回的地址，与 localPaths 一一对应
     * @param type       0 图片，1 视频
     */
    protected abstract void onImagesSelected(ArrayList<String> localPaths, ArrayList<String> urls, int type);

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 打开系统选择器
     *
     * @param maxSelectNum 最多选几个
     * @param selectMode   1 单选，2 多选
     * @param camera       是否同时提供拍照
     */
    public void openPicker(int maxSelectNum, int selectMode, boolean camera) {
        this.maxSelectNum = maxSelectNum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Mode 1 asks for videos, and every other value asks for images.
        intent.setType(mode == 1 ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is requested only when both the mode and the limit allow it; for
        // example selectMode 2 with a limit of 1 still picks one item.
        if (selectMode == 2 && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (camera) {
            Intent capture = new Intent(mode == 1 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            // The content picker is wrapped in a chooser and the capture intent is added as an
            // extra entry, so a single result code covers both.
            intent = Intent.createChooser(intent, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancellations and empty results are ignored and leave the
        // current selection unchanged.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (data.getClipData() != null) {
            // The loop stops at maxSelectNum because the picker itself does not enforce the limit.
            for (int i = 0; i < data.getClipData().getItemCount() && paths.size() < maxSelectNum; i++) {
                addLocalPath(paths, data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addLocalPath(paths, data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // 拍照没有指定输出文件时返回的缩略图
            File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            // The thumbnail is written as JPEG at quality 90 to the cache directory so it can be
            // uploaded like any other file.
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                CommonUtil.showToast(e.getMessage());
            }
        }
        // If every item failed to copy, nothing is uploaded; otherwise upload starts at index 0
        // with state freshly reset.
        if (!paths.isEmpty()) {
            setMediaPaths(paths);
            uploadFile(new File(paths.get(0)));
        }
    }

    /**
     * 本地文件的路径；content 地址的内容复制到缓存目录
     */
    private void addLocalPath(ArrayList<String> paths, Uri uri) {
        // File URIs are used in place; any other scheme is copied so the upload works on a real
        // file.
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        // The extension comes from the resolver's MIME type and falls back to mp4 or jpg by mode
        // when that type is unknown.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null) {
            ext = mode == 1 ? "mp4" : "jpg";
        }
        // Adding the list size to the timestamp keeps names distinct when several items are copied
        // in the same millisecond, for example upload_<ms>_0.jpg and upload_<ms>_1.jpg.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + paths.size() + "." + ext);
        // A failed copy shows a toast and skips that item, so the result can hold fewer paths than
        // were selected.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            paths.add(file.getAbsolutePath());
        } catch (IOException e) {
            CommonUtil.showToast(e.getMessage());
        }
    }

    /**
     * 要上传的本地文件，从第一个开始上传
     */
    public void setMediaPaths(ArrayList<String> paths) {
        mediaPaths = new ArrayList<>(paths);
        picIndex = 0;
        picList.clear();
        videoList.clear();
    }

    public void clearSelection() {
        mediaPaths.clear();
        picIndex = 0;
        picList.clear();
        videoList.clear();
    }

    /**
     * 上传一个文件，成功后接着上传 setMediaPaths 中的下一个，全部完成后调用 onImagesSelected
     */
    public void uploadFile(final File file) {
        // Worked out before the request, because the callbacks use it to pick the target list and
        // the reported type.
        final boolean video = isVideo(file);
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        // onStart runs for each file in the chain, so the loading display is requested again for
        // every upload.
        HttpClient.upload("Api/Index/upload", params, "file", file, context, new HttpClient.HttpCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(HttpResult<String> result) {
                (video ? videoList : picList).add(result.data);
                // Advancing before the size check sends the next file; once picIndex equals the
                // size, the chain ends.
                picIndex++;
                if (picIndex < mediaPaths.size()) {
                    uploadFile(new File(mediaPaths.get(picIndex)));
                } else {
                    hideLoading();
                    // Copies are passed so that later resets do not change what the subclass
                    // received; the URL list and type follow the kind of the last file uploaded.
                    onImagesSelected(new ArrayList<>(mediaPaths), new ArrayList<>(video ? videoList : picList), video ? 1 : 0);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failure stops the chain and leaves picIndex on the failed file; earlier
                // addresses stay in the lists until the next reset.
                hideLoading();
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

    private boolean isVideo(File file) {
        // A guess from the file name wins; names it cannot classify fall back to the picker mode.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type.startsWith("video") : mode == 1;
    }
}
