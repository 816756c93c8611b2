/*
 * Prepares a downloaded book for reading by showing its cover and checking free external storage.
 * It then copies the book's local PDF into the cache file reading.pdf through the byte-swapping
 * PDFPrepare.confusionFile on a background task. When the copy succeeds it closes itself and opens
 * ReadActivity on that file; on failure it closes without a message. The caller passes the book as
 * DATA and whether to use the trial copy as ISTRY.
 */
package com.evderen.shucheng.pdf;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.LRActivity;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.download.Utils;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.io.File;

/**
 * 打开一个pdf , 需要先 拷贝进行混洗
 */
public class PreparePDFActivity extends LRActivity {

    public static final String DATA = "DATA";

    public static final String ISTRY = "ISTRY";

    public static final String RECT = "RECT";

    private Json_SimpleBook book;

    private ImageView img;

    private boolean istry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        book = (Json_SimpleBook) getIntent().getSerializableExtra(DATA);

        istry = getIntent().getBooleanExtra(ISTRY, false);

        Rect rect = getIntent().getParcelableExtra(RECT);

        setContentView(R.layout.activity_prepare_pdf);

        img = (ImageView) findViewById(R.id.activity_prepare_img);

        ImageLoadUtil.staticLoad(img, book.logourl, null);

        // Without enough storage the copy is never attempted.
        if (!Utils.checkAvailableStorage()) {
            Toaster.show("外置存储空间不足 , 无法阅读 ");
            finish();
        } else {
            new PreTask().execute();
        }

    }

    private void startAnim() {
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
        img.animate().translationX((p.x - img.getX()) / 2);
        img.animate().scaleX(p.x / img.getLayoutParams().width);
        img.animate().scaleY(p.y / img.getLayoutParams().height);
    }

    void openRead() {
        File file = SCConfig.getCacheFile("reading.pdf");
        // Finishing first keeps this screen out of the back stack behind the reader.
        finish();
        // The head-page and reverse-reading flags are on only when the book's field is non-null
        // and equals 1.
        ReadActivity.openPdf(PreparePDFActivity.this, file.getAbsolutePath(),
                book.hasheadpage!=null&&book.hasheadpage.intValue() == 1,
                book.reverseread!=null&&book.reverseread.intValue() == 1, book);
    }

    class PreTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Trial reads use the try code and trial file; full reads use the regular code.
            File file = PDFManager.getLocalFile(istry ? book.getTryCode()
                    : book.getCode(), istry);

            String path = file.getAbsolutePath();

            File readingFile = SCConfig.getCacheFile("reading.pdf");

            // Any earlier reading.pdf is deleted so each open starts from a fresh copy.
            if (readingFile.exists() && readingFile.isFile()) {
                readingFile.delete();
            }

            boolean flag = PDFPrepare.confusionFile(path,
                    readingFile.getAbsolutePath());

            return flag;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (!isFinishing()) {
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }

                if (!result) {
                    PreparePDFActivity.this.finish();
                    return;
                }

                openRead();
            }

        }
    }

}
