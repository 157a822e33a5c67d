/*
 * Collects three ID card photos (front, back and a hand-held one) before the bank details step.
 * Clicks on the three image views, the confirm button and the tutorial link all go to one
 * IdCardClickListener. showPictureDialog offers camera and album, or camera only for code 22;
 * capturePhoto and pickFromAlbum start the system activity with that request code.
 * onActivityResult stores the resulting URI string in idCardFront, idCardBack or idCardHand, then
 * starts BitmapLoadTask with the handler, which puts the scaled bitmap into the matching view.
 * goToInfoPage passes the three strings on once all are set.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.WithdrawSettingParcelable;
import com.zaltedex.mpos.shengshua.token.ImageUtil;
import com.zaltedex.mpos.shengshua.token.StorageUtil;

import java.io.File;

public class WithdrawalSettingByIDCardActivity extends BaseActivity {
    private static final String simpleName = WithdrawalSettingByIDCardActivity.class.getSimpleName();
    private ImageView headImageView;
    private ImageView tailImageView;
    private ImageView handImageView;
    /**
     * Content URI string of the latest camera target, kept between capturePhoto and
     * onActivityResult.
     */
    private String capturedUri;
    private Button confirmButton;
    /**
     * URI strings of the three photos; goToInfoPage requires all of them to be non-null.
     */
    private String idCardFront;
    private String idCardBack;
    private String idCardHand;
    View.OnClickListener clickListener = new IdCardClickListener(this);
    private Handler handler = new ImageHandler(this);

    /**
     * Message codes reuse the photo request codes: 10 and 30 fill the front view, 11 and 31 the
     * back view, and 12 the hand-held view; any other code only hides the loading indicator.
     */
    private static class ImageHandler extends WeakHandler<WithdrawalSettingByIDCardActivity> {
        public ImageHandler(WithdrawalSettingByIDCardActivity owner) {
            super(owner);
        }

        @Override
        protected void dispatch(WithdrawalSettingByIDCardActivity owner, Message msg) {
            owner.hideLoading();
            Bitmap bitmap;
            switch (msg.what) {
                // display photo to desired view
                case 10:
                case 30:
                    // set photo to imageview
                    bitmap = (Bitmap) msg.obj;
                    int screenWidth = owner.headImageView.getWidth();
                    int screenHeight = owner.headImageView.getHeight();
                    // scale
                    bitmap = ImageUtil.scaleBitmap(bitmap, screenWidth, screenHeight);
                    owner.headImageView.setImageBitmap(bitmap);
                    break;
                case 11:
                case 31:
                    // set photo to imageview
                    bitmap = (Bitmap) msg.obj;
                    int screenWidth2 = owner.tailImageView.getWidth();
                    int screenHeight2 = owner.tailImageView.getHeight();
                    // scale
                    bitmap = ImageUtil.scaleBitmap(bitmap, screenWidth2, screenHeight2);
                    owner.tailImageView.setImageBitmap(bitmap);
                    break;
                case 12:
                    // set photo to imageview
                    bitmap = (Bitmap) msg.obj;
                    int screenWidth3 = owner.handImageView.getWidth();
                    int screenHeight3 = owner.handImageView.getHeight();
                    // scale
                    bitmap = ImageUtil.scaleBitmap(bitmap, screenWidth3, screenHeight3);
                    owner.handImageView.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restoring these fields matters when the activity is recreated while the camera or album
        // is open: capturedUri tells onActivityResult where the camera wrote its photo, and the
        // three paths keep photos already taken.
        if (bundle != null) {
            capturedUri = bundle.getString("capturedUri");
            idCardFront = bundle.getString("idCardFront");
            idCardBack = bundle.getString("idCardBack");
            idCardHand = bundle.getString("idCardHand");
        }
        super.initLayout(R.layout.active_withdrawal_setting_by_idcard);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturedUri", capturedUri);
        outState.putString("idCardFront", idCardFront);
        outState.putString("idCardBack", idCardBack);
        outState.putString("idCardHand", idCardHand);
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        WithdrawSettingParcelable info = getIntent().getParcelableExtra("withdrawSetting");
        findViewById(R.id.tv_carmare_teach).setOnClickListener(clickListener);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(clickListener);
        headImageView = (ImageView) findViewById(R.id.head_imageview);
        tailImageView = (ImageView) findViewById(R.id.tail_imageview);
        handImageView = (ImageView) findViewById(R.id.hand_imageview);
        headImageView.setOnClickListener(clickListener);
        tailImageView.setOnClickListener(clickListener);
        handImageView.setOnClickListener(clickListener);
        // set title
        setTitleText(R.string.idcard_picture_capture);
    }

    // 下一页。确认按钮。
    final void goToInfoPage() {

        // All three photos are required; a missing one shows the invalid-picture toast and the
        // user stays on this page.
        if (idCardFront == null || idCardBack == null || idCardHand == null) {
            ToastUtil.showLong(context, R.string.idcard_picture_invalid);
            return;
        }
        Intent intent = new Intent(context, WithdrawalSettingByInfoActivity.class);
        // Only URI strings travel, not bitmaps; WithdrawalSettingByInfoActivity receives them
        // under these three keys, started with request code 40.
        intent.putExtra("idCardFront", idCardFront);
        intent.putExtra("idCardBack", idCardBack);
        intent.putExtra("idCardHand", idCardHand);
        startActivityForResult(intent, 40);
    }

    // 拍照教程页。
    final void openCarmeraTeach() {
        // to teach page
        Intent intent = new Intent();
        intent.setClass(context, CarmeraTeachActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showPictureDialog(int requestCode) {
        // Code 22 gets a camera-only dialog with a RetryDialogClickListener; every other code gets
        // camera and album buttons whose listeners both receive the same request code.
        if (requestCode != 22) {
            showPickWithAlbumDialog(requestCode);
        } else
            showCaptureOnlyDialog();
    }

    /**
     * 弹出拍照选择界面
     */
    private void showCaptureOnlyDialog() {

        new AlertDialog.Builder(this).setTitle(R.string.picture_select_message)
                .setMessage(R.string.query_picture_select_type)
                .setPositiveButton(R.string.take_picture, new RetryDialogClickListener(this))
                .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this)).create().show();

    }


    /**
     * 展示拍照或者从相册选择界面
     */
    private void showPickWithAlbumDialog(int requestCode) {
        new AlertDialog.Builder(this).setTitle(R.string.picture_select_message)
                .setMessage(R.string.query_picture_select_type)
                .setPositiveButton(R.string.take_picture, new PhotoPickDialogListener(this, requestCode))
                .setNeutralButton(R.string.select_from_album, new PhotoSourceDialogListener(this, requestCode))
                .setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this)).create().show();

    }

    /**
     * 弹出拍照界面
     */
    final void capturePhoto(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // set photo uri
        if (!StorageUtil.isSdCardMounted()) {
            Toast.makeText(WithdrawalSettingByIDCardActivity.this, R.string.sdcard_is_not_available,
                    Toast.LENGTH_LONG).show();
            return;
        }
        long dateTaken = System.currentTimeMillis();
        // The name is "mpos" plus the current time in milliseconds, so each capture gets a new
        // name, used as both title and display name.
        String filename = "mpos" + dateTaken + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, filename);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image capture by camera");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // Inserting the row first yields a content URI that the camera writes its JPEG into
        // through EXTRA_OUTPUT, so the full image is later read from that URI rather than from the
        // returned intent.
        Uri capturedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // capturedUri is replaced only when the insert returned a URI; onActivityResult parses it
        // for codes 10, 11 and 12.
        if (capturedImageUri != null) {
            this.capturedUri = capturedImageUri.toString();
        }
        // goto camera capture.
        startActivityForResult(cameraIntent, requestCode);
    }

    final void pickFromAlbum(int requestCode) {
        // The photo directory path and JPEG format go out as extras for the album app; the picked
        // image itself is read from the result intent's data URI for codes 30 and 31.
        Uri orginUri = Uri.fromFile(new File(ImageUtil.getPhotoDir(), "selection.jpg"));
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("image/*");
        openAlbumIntent.putExtra("output", orginUri.toString());
        openAlbumIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        openAlbumIntent.putExtra("return-data", 0);
        // to album select
        startActivityForResult(openAlbumIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri imageUri = null;
        // Camera codes 10, 11 and 12 take the saved capturedUri, while album codes 30 and 31 take
        // the returned data URI; every OK result then starts a BitmapLoadTask with the request
        // code and the handler.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30:
                    imageUri = intent.getData();
                    idCardFront = imageUri.toString();
                    break;
                case 11:
                    this.idCardBack = this.capturedUri;
                    imageUri = Uri.parse(capturedUri);
                    break;
                case 12:
                    this.idCardHand = this.capturedUri;
                    imageUri = Uri.parse(capturedUri);
                    break;
                case 10:
                    this.idCardFront = this.capturedUri;
                    imageUri = Uri.parse(capturedUri);
                    break;
                case 31:
                    imageUri = intent.getData();
                    idCardBack = imageUri.toString();
                    break;
                default:
                    break;
            }
            // 后台载入photo资源。
            new BitmapLoadTask(this, imageUri, requestCode, handler).execute();
        } else {
            // Result code 99 from a later screen is passed on to this screen's caller.
            if (resultCode == 99) {
                setResult(99);
                finish();
            }
        }
    }
}
