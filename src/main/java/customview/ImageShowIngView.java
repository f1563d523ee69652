/*
 * Renders an observer's share card with the avatar, name, read, fan and article counts and a QR
 * code, and can save the code area as an image. initView inflates the layout once and bindData
 * fills the views. saveImage posts a capture of the code container. On success the capture saves
 * the bitmap, dismisses the given dialog and hides this view; on failure it shows a toast and
 * hides this view.
 */
package customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dramerex.data.observers.response.ObserversHomeResponse;
import com.dramerex.lib_common.glide.GlideImageLoader;
import com.dramerex.lib_common.utils.ToastUtils;
import com.dramerex.lib_coremodel.utils.BitmapUtils;
import com.dramerex.observer.dialog.ObserverCodeDialog;
import com.example.cifnews.R;

public class ImageShowIngView extends LinearLayout {
    private ImageView headImage, qrCodeImage;
    private LinearLayout codeContainer;
    private TextView nameText, readCountText, fanCountText, articleCountText;

    public ImageShowIngView(Context context) {
        super(context);
        initView(context);
    }

    public ImageShowIngView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageShowIngView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_observer_code_showing, this, true);
        headImage = findViewById(R.id.img_head);
        qrCodeImage = findViewById(R.id.img_qrcode);
        codeContainer = findViewById(R.id.ly_code);
        nameText = findViewById(R.id.tv_name);
        readCountText = findViewById(R.id.tv_readcount);
        fanCountText = findViewById(R.id.tv_fancount);
        articleCountText = findViewById(R.id.tv_articlecount);
    }

    /**
     * Copies the container's drawing cache into a new bitmap before turning the cache off, because
     * turning it off destroys the cached bitmap. Every outcome hides this view, and the dialog is
     * dismissed only when a bitmap was saved.
     */
    private void captureAndSave(ObserverCodeDialog dialog) {
        codeContainer.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = codeContainer.getDrawingCache();
        if (cacheBitmap != null) {
            Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
            codeContainer.setDrawingCacheEnabled(false);
            if (bitmap != null) {
                BitmapUtils.saveBitmap(getContext(), bitmap);
                if (dialog != null) {
                    dialog.dismiss();
                }
                setVisibility(GONE);
            } else {
                // A save-failed toast is shown here and in the null-cache branch below.
                ToastUtils.show("保存失败");
                setVisibility(GONE);
            }
        } else {
            ToastUtils.show("保存失败");
            setVisibility(GONE);
        }
    }

    /**
     * Posting runs the capture later on the UI thread rather than during this call, after work the
     * container already has queued. Nothing happens if the container was never found.
     */
    public void saveImage(final ObserverCodeDialog dialog) {
        if (codeContainer != null) {
            codeContainer.post(
                () -> captureAndSave(dialog)
            );
        }
    }

    /**
     * A null observer leaves every view unchanged, so qrCodeUrl is loaded only when observer is
     * non-null.
     */
    public void bindData(ObserversHomeResponse observer, String publisherCount, String qrCodeUrl) {
        if (observer != null) {
            // The avatar is cropped to a circle, while the QR code below is fit inside its view
            // without cropping.
            GlideImageLoader.with(getContext()).load(observer.getAvatar()).circleCrop().into(headImage);
            nameText.setText(observer.getName());
            readCountText.setText(observer.getReadCountStr());
            // Joining with an empty string turns the count into text; an int passed straight to
            // setText would be read as a resource id.
            articleCountText.setText("" + observer.getArticleCount());
            fanCountText.setText(publisherCount);
            GlideImageLoader.with(getContext()).load(qrCodeUrl).fitCenter().into(qrCodeImage);
        }
    }
}
