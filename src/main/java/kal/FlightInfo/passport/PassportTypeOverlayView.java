/*
 * Draws the passport capture overlay and records the rectangles that the capture screen sends to
 * the recognition SDK. On every draw it sizes a centered guide at 90% of the view's width in
 * portrait or 90% of its height in landscape, using mRatio as width over height. It then derives
 * the photo box and the bottom MRZ band as fixed fractions of that guide and shades everything
 * outside the guide. The shared profile orientation flag chooses the sizing axis, and the getters
 * return only what the most recent draw stored.
 */
package kal.FlightInfo.passport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.view.overlay.CameraOverlayView;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.LogControl;

/**
 * 여권 인식의 overlay.
 */
public class PassportTypeOverlayView extends CameraOverlayView {
    private static final String TAG = "PassportTypeOverlayView";
    /**
     * Makes setRatio take effect at most once.
     */
    private boolean mRatioSetted = false;
    /**
     * Guide width divided by guide height; this default is used unless setRatio accepted a value.
     */
    private float mRatio = 1.4204f;

    /**
     * Replaced on every draw and empty until the first one.
     */
    private Rect mGuideRect = new Rect();

    /**
     * 여권의 MRZ(Machine Readable Zone) 위치
     */
    private Rect mMrzRect = new Rect();

    /**
     * 지문정보 표시 영역.
     */
    private boolean mShowFingerPrintArea;

    /**
     * Fingerprint shading stays off unless a longer constructor turns it on.
     */
    public PassportTypeOverlayView(Context context) {
        super(context);

        init(context);
        mShowFingerPrintArea = false;
    }

    /**
     * Constructor
     *
     * @param context                   안드로이드 app view context
     * @param isDrawFingerPrintRegion   지문 이미지 여부
     */
    public PassportTypeOverlayView(Context context, boolean isDrawFingerPrintRegion) {
        this(context);

        mShowFingerPrintArea = isDrawFingerPrintRegion;
    }


    /**
     * Constructor
     *
     * @param context
     * @param isDrawFingerPrintRegion
     * @param ratio
     */
    public PassportTypeOverlayView(Context context, boolean isDrawFingerPrintRegion, float ratio) {
        this(context, isDrawFingerPrintRegion);

        setRatio(ratio);
    }

    /**
     * 여권의 가로세로 비율을 지정에 사용.
     */
    public void setRatio(float ratio) {
        // Accepts only 0 < ratio <= 1, and only on the first accepted call; for example
        // setRatio(0.7) followed by setRatio(0.8) keeps 0.7, and setRatio(1.5) is ignored.
        if (ratio <= 0 || 1 < ratio ||
                mRatioSetted == true) {
            return;
        }

        this.mRatio = ratio;
        mRatioSetted = true;
    }


    @Override
    protected void onDrawOverlayView(Canvas canvas) {
        int guideWidth, guideHeight;
        int guideStartX, guideStartY;
        int guideEndX, guideEndY;

        // Landscape trace on a 1920x1080 view: guideHeight 972 and guideWidth (int)(972*1.4204) =
        // 1380, so the guide spans x 270..1650 and y 54..1026. On a portrait view 1080 wide,
        // guideWidth is 972 and guideHeight is (int)(972/1.4204) = 684.
        if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) // Port
        {
            guideWidth = (getWidth() * 9) / 10;

            guideHeight = (int) (guideWidth * (1f / mRatio));
        } else // Land
        {
            guideHeight = (getHeight() * 9) / 10;

            guideWidth = (int) (guideHeight * (mRatio));
        }

        guideStartX = (getWidth() - guideWidth) / 2;
        guideStartY = (getHeight() - guideHeight) / 2;

        guideEndX = guideStartX + guideWidth;
        guideEndY = guideStartY + guideHeight;

        // Stored so that getGuideRoi reports the rect that was actually drawn.
        mGuideRect = new Rect(guideStartX, guideStartY, guideEndX, guideEndY);

        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);

        // 총 여권 사각 프레임 그리기
        canvas.drawLine(guideStartX, guideStartY, guideEndX, guideStartY, paint);
        canvas.drawLine(guideStartX, guideStartY, guideStartX, guideEndY, paint); // 좌측 길이
        canvas.drawLine(guideStartX, guideEndY, guideEndX, guideEndY, paint); // 밑가로
        canvas
                .drawLine(guideEndX, guideStartY, guideEndX, guideEndY, paint); // 우측길이

        // 여권 내 사각 프레임 그리기
        paint.setStrokeWidth(5);
        // The photo box starts 17.9% down the guide and is 33.6% of its width and 55.6% of its
        // height; its bottom, at 73.5% of the guide height, is where the full-width MRZ line is
        // drawn.
        int pStartX = guideStartX;
        int pStartY = guideStartY;
        int pWidth = (int) (0.336 * guideWidth);
        int pHeight = (int) (0.556 * guideHeight);
        canvas.drawLine(pStartX, (int) (pStartY + 0.179 * guideHeight),
                (int) (pStartX + 0.336 * guideWidth), (int) (pStartY + 0.179 * guideHeight), paint);
        canvas.drawLine((int) (pStartX + 0.336 * guideWidth), (int) (pStartY + 0.179 * guideHeight),
                pStartX + 0.336f * guideWidth, (int) (pStartY + 0.179 * guideHeight
                        + 0.556 * guideHeight), paint);
        canvas.drawLine(pStartX, (int) (pStartY + 0.179 * guideHeight + 0.556 * guideHeight),
                guideEndX, pStartY + (int) (0.179 * guideHeight + 0.556 * guideHeight), paint);

        paint.setTextSize(60);
        canvas.drawText(getResources().getString(R.string.type_passport), pStartX,
                (int) (pStartY + 0.179 * guideHeight), paint);

        // With the landscape trace, top = (int)(54 + 0.735*972) = 768, which gives the MRZ rect
        // (270, 768, 1650, 1026) in view coordinates.
        mMrzRect = new Rect(guideStartX, (int) (guideStartY + 0.179 * guideHeight
                + 0.556 * guideHeight), guideEndX, guideEndY);

        // The person image is decoded and scaled to the photo box on each draw.
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_person);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bp, pWidth, pHeight,
                true), pStartX, (int) (pStartY + 0.179 * guideHeight), null);


        // Translucent black with alpha 0x55, used for the fingerprint area and for the four bands
        // outside the guide.
        paint.setColor(0x55000000);

        if (mShowFingerPrintArea) {
            if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) { // Port
                // 지문
                Rect fingerRect = new Rect((int) (guideWidth * 0.04) + guideStartX, (int) (guideHeight * 0.04) + guideStartY, (int) (guideWidth * 0.6) + guideStartX, (int) (guideHeight * 0.4) + guideStartY);
                canvas.drawRect(fingerRect, paint);

            } else { // Land
                // 지문
                Rect fingerRect = new Rect((int) (guideWidth * 0.04) + guideStartX, (int) (guideHeight * 0.375) + guideStartY, (int) (guideWidth * 0.4) + guideStartX, (int) (guideHeight * 0.9375) + guideStartY);
                canvas.drawRect(fingerRect, paint);
            }
        }

        // The left and right bands cover the full height, while the top and bottom bands span only
        // the guide's width, so the four do not overlap.
        Rect rectV1 = new Rect(0, 0, guideStartX, getHeight());
        Rect rectV2 = new Rect(guideEndX, 0, getWidth(), getHeight());

        Rect rectH1 = new Rect(guideStartX, 0, guideEndX, guideStartY);
        Rect rectH2 = new Rect(guideStartX, guideEndY, guideEndX, getHeight());

        canvas.drawRect(rectV1, paint);
        canvas.drawRect(rectV2, paint);
        canvas.drawRect(rectH1, paint);
        canvas.drawRect(rectH2, paint);

        paint.setTextSize(60);
        paint.setColor(Color.YELLOW);

        // The label position depends on the localized string: when it begins with the prefix
        // tested here it is drawn 42% of the way across the guide, otherwise at the guide's left
        // edge, with its baseline on the guide's bottom edge in both cases.
        if (getResources().getString(R.string.str_passport).startsWith("여권")) {
            canvas.drawText(getResources().getString(R.string.str_passport),
                    guideStartX + (int) (guideWidth * 0.42), guideEndY, paint);
        } else {
            canvas.drawText(getResources().getString(R.string.str_passport),
                    guideStartX, guideEndY, paint);
        }
        LogControl.d(TAG, "passportOCR : str_passport = "
                + getResources().getString(R.string.str_passport));
    }

    /**
     * 여권의 MRZ(Machine Readable Zone) 영역을 snapshot 기준으로 나타낸다.
     *
     * @return MRZ(Machine Readable Zone) ROI
     */
    public Rect getRoiOnSnapshot() {
        return mMrzRect;
    }


    /**
     * overlay view 크기를 반환
     *
     * @return Screen ROI
     */
    public Rect getScreenRoi() {
        // Built fresh from the current view size on each call, unlike the two stored rects.
        return new Rect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * 여권 촬영 가이드 영역. 화면의 90% 크기로 한다.
     *
     * @return guide ROI.
     */
    public Rect getGuideRoi() {
        return mGuideRect;
    }


    private void init(Context context) {

    }

}
