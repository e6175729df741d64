/*
 * Collects a hand-drawn signature in SignView, which records touches into one Path and redraws it.
 * On confirm the pad is rendered to a bitmap and written twice: first to the file the calling
 * fragment reads, then to the kept copy. The result code tells the caller whether a new image was
 * written (100) or the kept one should be used (101). The back button finishes without setting a
 * result.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.galronix.Fragment.CredentialsSignFragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature pad. "完成" saves the drawing as a PNG at CredentialsSignFragment.path (and keeps a
 * copy at path1 + ".sign" for next time) and returns result 100; "使用上次签名" returns 101.
 */
public class SignActivity extends AppCompatActivity {
    SignView signView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(true)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        ((TextView) findViewById(R.id.s1_title)).setText("签名");
        findViewById(R.id.s1_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added without layout params, the pad fills the whole s1_sign_pad frame.
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.s1_sign_pad)).addView(signView);
        findViewById(R.id.s1_sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        // The kept copy sits next to path1 with ".sign" added, and whether it exists decides if
        // the last-signature button is shown.
        final File last = new File(CredentialsSignFragment.path1 + ".sign");
        View lastBtn = findViewById(R.id.s1_sign_last);
        lastBtn.setVisibility(last.exists() ? View.VISIBLE : View.GONE);
        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is copied here; only code 101 goes back, and the caller has to use the
                // kept file itself.
                setResult(101);
                finish();
            }
        });
        findViewById(R.id.s1_sign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path means nothing has been drawn since the start or since the last
                // clear, so a blank pad is refused.
                if (signView.path.isEmpty()) {
                    new AlertView("系统提示", "请先签名", "确定", null, null, SignActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                        }
                    }).show();
                    return;
                }
                Bitmap bitmap = signView.toBitmap();
                // The && stops at the first failure. If the main file cannot be written, the copy
                // is not attempted; if only the copy fails, the main file has already been written
                // and the failure alert still shows.
                if (save(bitmap, CredentialsSignFragment.path) && save(bitmap, last.getPath())) {
                    setResult(100);
                    finish();
                } else {
                    new AlertView("系统提示", "签名保存失败", "确定", null, null, SignActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                        }
                    }).show();
                }
            }
        });
    }

    boolean save(Bitmap bitmap, String file) {
        try {
            // Opening the stream overwrites any file at that path; a missing directory makes it
            // throw, and save returns false.
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A plain pad: black strokes follow the finger on a white ground. */
    static class SignView extends View {
        /**
         * Holds every stroke since the last clear; it is both drawn and checked for emptiness.
         */
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is in pixels, not dp, so lines look thinner on denser screens.
            paint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new sub-path, so lifting the finger and touching again never joins two
            // strokes. MOVE, UP and every other action extend the line to the event's point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                // Only the newest point of each event is used and batched history points are
                // skipped, so fast strokes turn into straighter segments.
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap toBitmap() {
            // Uses the view's size, with a minimum of 1×1, so createBitmap never receives zero
            // before the pad has been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw() runs onDraw into the bitmap, so the saved image has the white background
            // instead of transparency.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
