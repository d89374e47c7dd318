/*
 * Decodes numeric codes sent as pulses in the magnetic field. A bound Android service listens to
 * the magnetometer and turns sudden jumps in field strength into a 0/1 level. It samples that
 * level across ten 80 ms slots after each start pulse, and hands each finished frame to
 * decisionMagPattern on a new thread, which reduces every slot to one bit. Three frames in a row
 * give 30 bits, which are read as a binary number, left-padded to nine decimal digits and checked
 * with a weighted check digit. A valid code, and a start marker after a quiet gap, are pushed to
 * the app through ICMainManager's messenger service.
 */
package com.meltara.device.magneticservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.meltara.R;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.bean.ENUM_PUSH_TYPE;
import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.MagneticDataInfo;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.util.ICUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ICMxService extends Service implements SensorEventListener {

    private static final String TAG = ICMxService.class.getSimpleName();

    /**
     * Returned by onBind so that clients in the same process can get this service object through
     * LocalBinder.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Singleton slot for getInstance; it is volatile so the double-checked lock there sees a fully
     * built object.
     */
    protected static volatile ICMxService uniqueInstance;
    protected Context mContext;

    /**
     * getService is package-private, so only callers in this package can reach the service through
     * the binder.
     */
    public class LocalBinder extends Binder { ICMxService getService() { return ICMxService.this; }}

    private SensorManager sensorManager;
    private Sensor magSensor;

    /**
     * Raw axis readings in µT from the latest event, overwritten under the lock in
     * onSensorChanged.
     */
    private float x, y, z;

    /**
     * Number of slots per frame, the size of magPatternBuffer, and the number of bits each frame
     * adds to magPatternData.
     */
    private int magPatternBufferLength = 10;
    private int magPulseDuringTime = 80;   // [ms]
    /**
     * Smallest change in magnitude between two consecutive samples that counts as an edge: +10 µT
     * or more is rising, -10 µT or less is falling.
     */
    private double magPulseDetectGabValue = 10;  // magnitude 측정값
    /**
     * 80 * 10 + 80 = 880 ms, which is the 80 ms delay after the start edge plus ten slots.
     */
    private long magCycleDuringTime = magPulseDuringTime * magPatternBufferLength + magPulseDuringTime;   // [ms]
    /**
     * Added to the cycle time, so a low run must last more than 880 + 100 = 980 ms to reset
     * reception.
     */
    private long magPatternCycleIntervalTime = 100;

    /**
     * The three sizes add up to 9 digits, the padded code length, and its last digit is the check
     * digit.
     */
    private int magCodeFirstSize = 2;
    private int magCodeSecondSize = 6;
    private int checkDigitSize = 1;

    /**
     * Slot counter for the current frame; recorded samples carry values 1 to 10, and reaching 11
     * ends the frame.
     */
    private int magPatternBufferPulseIndex = 0;
    /**
     * Reallocated, zero-filled, by each decoding thread before decisionMagPattern writes into it.
     */
    private int[] magPatternBuffer;
    /**
     * Bits of consecutive frames, appended 10 at a time and decoded once they reach 30 characters.
     */
    private String magPatternData = "";

    /**
     * Samples of the frame being captured; it is null when no frame is in progress, and that also
     * stops recording.
     */
    private ArrayList<MagneticDataInfo> magDataInfoList;

    // value / timestamps
    private double magBeforeValueXYZ = 0.0;
    private long magBeforeTimeStamp = 0;
    /**
     * 0 when idle; otherwise the time, one slot after the start edge, when slot sampling begins.
     */
    private long magFirstPulseDetectTime = 0;

    /**
     * Set to 1 on a rising edge and 0 on a falling edge; it holds between edges, so samples
     * without an edge inherit the last level.
     */
    private int magnaticDetectLevel = 0;
    private long magPulseTransformTime = 0;
    /**
     * Start of the current low run; 0 while the level is high, because every rising edge clears
     * it.
     */
    private long magPulseLowPreviousTime = 0;

    private boolean isMagCycleStart = false;

    /**
     * Set after a low run longer than 980 ms. The next frame start clears it and sends the
     * receive-start marker once per gap, and it starts false, so the very first frame sends no
     * marker.
     */
    private boolean isMagReceiveEnd = false;

    /**
     * Marker passed to sendMessageToApp, which forwards it unchanged instead of building a URL.
     */
    private String receiveStart = "MagneticReceiveStart";



    /**
     * Double-checked locking creates one instance with plain new. Android lifecycle callbacks such
     * as onCreate run only on instances the system creates for binding, so this object's
     * sensorManager is not set by onCreate.
     */
    public static ICMxService getInstance(Context context)
    {
        if(uniqueInstance==null){
            synchronized (ICMxService.class) {
                if(uniqueInstance == null) {
                    ICLogManager.i(TAG, "instance creation");
                    uniqueInstance = new ICMxService(context);
                }
            }
        }

        return uniqueInstance;
    }

    /**
     * Used when Android instantiates the service; mContext stays null on this path.
     */
    public ICMxService()
    {
    }

    public ICMxService(Context context)
    {
        mContext = context;
    }

    @Override
    public void onCreate() {
        ICLogManager.i(TAG, "[onCreate]");
        super.onCreate();

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        // Null on devices without a magnetometer, and in that case onBind registers no listener.
        magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onDestroy() {
        ICLogManager.i(TAG, "[onDestroy]");
        super.onDestroy();

        // The listener is removed only here; onUnbind leaves it registered.
        if(sensorManager!=null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        ICLogManager.i(TAG, "[onBind]");

        // SENSOR_DELAY_GAME sets how many samples fall into each 80 ms slot, and a slot with no
        // samples yields no bit.
        if(magSensor!=null)
            sensorManager.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_GAME);

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ICLogManager.i(TAG, "[onUnbind]");
        return super.onUnbind(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Holds the lock so axis values, edge state and frame state change together for each
        // event.
        synchronized (this)
        {
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
                double magVectorSum = Math.sqrt(x * x + y * y + z * z);
                long currentTime = System.currentTimeMillis();

                ICLogManager.i(TAG, "[TYPE_MAGNETIC_FIELD] teslaXYZ = %s [uT]     currentTime = %s [ms]",  magVectorSum, currentTime);

                // The first reading, or any reading after a zero magnitude, only sets the
                // baseline, because an edge needs two samples.
                if (magBeforeValueXYZ == 0 || magBeforeTimeStamp == 0)
                {
                    magBeforeValueXYZ = magVectorSum;
                    magBeforeTimeStamp = currentTime;
                    return;
                }

                // Example: 48 → 61 µT gives +13, which is a rising edge, and 61 → 49 gives -12,
                // which is a falling edge; a drift of 5 µT per sample changes nothing.
                double magGabValueXYZ = magVectorSum - magBeforeValueXYZ;
                magBeforeValueXYZ = magVectorSum;

                if (magGabValueXYZ >= magPulseDetectGabValue)    // 주기시작펄스감지   +magGabValueXYZ
                {
                    magnaticDetectLevel = 1;
                    magPulseTransformTime = currentTime;
                    magPulseLowPreviousTime = 0;
                    // Only a rising edge while idle starts a frame; later rising edges inside the
                    // frame only set the level.
                    if (magFirstPulseDetectTime <= 0)
                    {
                        if(isMagReceiveEnd == true)
                        {
                            isMagReceiveEnd = false;
                            sendMessageToApp(receiveStart);    // receive start
                        }
                        
                        magPatternBufferPulseIndex = 0;

                        magFirstPulseDetectTime = currentTime + magPulseDuringTime;
                        magDataInfoList = new ArrayList<>();
                    }
                }
                if (magGabValueXYZ <= -magPulseDetectGabValue)    // 펄스레벨이 0이 되는 시점 (완전하게 0이 되는 것이 아니니 값의 차이를 적용한다)
                {
                    magnaticDetectLevel = 0;
                    magPulseTransformTime = currentTime;
                }

                
                // Samples are recorded only once the window has opened and while a frame list
                // exists.
                if (magFirstPulseDetectTime > 0 && magFirstPulseDetectTime <= currentTime && magDataInfoList != null)
                {
                    // Trace: the first sample at or after the start time moves the index from 0 to
                    // 1, it becomes 2 at start+80, and it reaches 11 at start+800, so slot k
                    // covers start+80(k-1) up to start+80k.
                    if (magFirstPulseDetectTime + (magPulseDuringTime * magPatternBufferPulseIndex) <= currentTime)    // 기준시간이 흐름에 따라 pulse detect Timer 생성
                    {
                        magPatternBufferPulseIndex++;
                        if (magPatternBufferLength < magPatternBufferPulseIndex)
                        {
                            // The copy goes to the decoding thread, and the capture state is reset
                            // so the next start edge can open a new frame; the sample that ends
                            // the frame is not recorded.
                            final ArrayList<MagneticDataInfo> cloneMagDataInfoList = (ArrayList<MagneticDataInfo>) magDataInfoList.clone();
                            magDataInfoList.clear();
                            magDataInfoList = null;

                            magFirstPulseDetectTime = 0;

                            // magnetic pattern decision
                            Thread tdecisionMagPattern = new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    // A fresh buffer for each frame means positions that
                                    // decisionMagPattern does not fill read as 0.
                                    magPatternBuffer = new int[magPatternBufferLength];
                                    decisionMagPattern(cloneMagDataInfoList);
                                }
                            });

                            tdecisionMagPattern.start();

                            return;
                        }
                        else
                            ICLogManager.v(TAG, "[TYPE_MAGNETIC_FIELD] magPatternBufferPulseIndex = %s",  magPatternBufferPulseIndex);
                    }

                    if (magnaticDetectLevel == 1)
                        ICLogManager.d(TAG, "[TYPE_MAGNETIC_FIELD] magGabValueXYZ = %s [uT] 1     currentTime = %s [ms]",  magVectorSum, currentTime);
                    else
                        ICLogManager.e(TAG, "[TYPE_MAGNETIC_FIELD] magGabValueXYZ = %s [uT] 0     currentTime = %s [ms]",  magVectorSum, currentTime);

                    MagneticDataInfo magInfo = new MagneticDataInfo();
                    magInfo.setMagLevel(magnaticDetectLevel);
                    magInfo.setMagValue(magVectorSum);
                    magInfo.setTimeStamp(currentTime);
                    magInfo.setPulseIndex(magPatternBufferPulseIndex);
                    magDataInfoList.add(magInfo);
                    
                }
                
                // Quiet-gap check. Example: low from t=1000 with no rising edge; the first sample
                // after t=1980 clears the partial pattern and flags the end of reception.
                if(magnaticDetectLevel == 0)
                {
                    if(magPulseLowPreviousTime > 0 && (magPulseLowPreviousTime + magCycleDuringTime + magPatternCycleIntervalTime) < currentTime)    // LOW uT가 regular interval time 동안 받아지면 수신 데이터 초기화
                    {
                        ICLogManager.e(TAG, "[TYPE_MAGNETIC_FIELD] compare data clear");

                        magPatternData = "";
                        magPulseLowPreviousTime = currentTime;
                        isMagReceiveEnd = true;
                        
                    }
                    // Starts timing a new low run; the reset above also restarts the timing.
                    if(magPulseLowPreviousTime == 0)
                        magPulseLowPreviousTime = currentTime;
                }
            }

        }
    }

    /**
     * Walks the time-ordered samples and splits them into runs that share one pulse index, so each
     * run is one slot. Each run becomes one bit in magPatternBuffer, and the 10-bit string is
     * appended to magPatternData. When 30 bits have gathered, they are converted to a decimal
     * code, check-digit verified, and sent. It clears the list it is given.
     */
    public void decisionMagPattern(ArrayList<MagneticDataInfo> mDataInfoList)
    {
        ArrayList<MagneticDataInfo> magDataPeriodInfoList = new ArrayList<>();

        int decisionMagPatternIndex = 0;
        for (int index = 0; index < mDataInfoList.size(); index++)
        {
            magDataPeriodInfoList.add(mDataInfoList.get(index));

            // 마지막 인덱스도 동일하면 최종결과산출결과에 영향을 미침 , 다음인덱스 값과 현재인덱스값의 비교를 통해 펄스인덱스의 행수를 판별하기 위함
            // 해당행의 0, 1이 연속되는지 아닌지 판별 / 총 합 판별 작업
            if (index == mDataInfoList.size() - 1 || compareMagPulseIndex(mDataInfoList.get(index), mDataInfoList.get(index + 1)) == false)    // 행 인덱스 检测
            {
                // Reached when the next sample has another pulse index or the list ends, so
                // magDataPeriodInfoList holds exactly one slot.
                double magValueSum = 0.0;
                int same = 1;

                ICLogManager.d(TAG, "[decisionMagPattern] magDataPeriodInfoList ==========================================");
                ICLogManager.d(TAG, "[decisionMagPattern] magDataPeriodInfoList size = %s", magDataPeriodInfoList.size());

                for (int index1 = 0; index1 < magDataPeriodInfoList.size(); index1++)    // 행내 레벨들의 연속되는 1인지 0인지 판별
                {
                    magValueSum += magDataPeriodInfoList.get(index1).getMagValue();    // 개별값 합산

                    byte level = (byte) magDataPeriodInfoList.get(index1).getMagLevel();

                    // same drops to 0 as soon as any two neighbouring samples in the slot differ
                    // in level.
                    if (index1 < magDataPeriodInfoList.size() - 1 && CompareMagLevel(magDataPeriodInfoList.get(index1), magDataPeriodInfoList.get(index1 + 1)) == false)
                        same = 0;
                }

                // Bits go to positions in run order, not by pulse index. A slot with no samples
                // makes no run, so later bits move forward and the last position keeps its 0; the
                // length check caps the count at 10.
                if (magDataPeriodInfoList.size() > 0 && decisionMagPatternIndex < magPatternBuffer.length)
                {
                    // 하나의 1이 안되는 녀석의 레벨은  1/0 / 그 기준점은 잔차의 합이 기준점보다 클 경우는 1, 작으면 0
                    if (same != 0)
                    {
                        magPatternBuffer[decisionMagPatternIndex] = magDataPeriodInfoList.get(0).getMagLevel();
                    }
                    else
                    {
                        // Mixed slot example: values 60, 58, 30 with levels 1, 1, 0. Sorting gives
                        // max 60 and min 30, the midpoint is 45 and the mean is 49.3, which is
                        // above 45, so the bit is the level of the 60 sample, which is 1.
                        Collections.sort(magDataPeriodInfoList, new NoDescCompareMagValue());

                        double maxMagValue = magDataPeriodInfoList.get(0).getMagValue();
                        double minMagValue = magDataPeriodInfoList.get(magDataPeriodInfoList.size() - 1).getMagValue();

                        double avarageValue = (maxMagValue + minMagValue) / 2.0d;

                        double magValueSumResult = magValueSum / magDataPeriodInfoList.size();

                        // 잔차의 합이 +인 경우
                        if (magValueSumResult > avarageValue)
                        {
                            magPatternBuffer[decisionMagPatternIndex] = magDataPeriodInfoList.get(0).getMagLevel();
                        }
                        // 잔차의 합이 -인 경우
                        else
                        {
                            magPatternBuffer[decisionMagPatternIndex] = magDataPeriodInfoList.get(magDataPeriodInfoList.size() - 1).getMagLevel();
                        }
                    }

                    ICLogManager.e(TAG, "[decisionMagPattern] magPatternBuffer[%s] = %s",  decisionMagPatternIndex, magPatternBuffer[decisionMagPatternIndex]);
                    decisionMagPatternIndex++;
                }
                magDataPeriodInfoList.clear();
            }
        }

        mDataInfoList.clear();

        // magPatternData only holds 0, 10, 20 or 30 characters, so this clears it only when it is
        // empty.
        if(magPatternData.length()  < magPatternBufferLength)   // 1차 데이터 수신일 경우
            magPatternData = "";
        magPatternData += stringToArray(magPatternBuffer);

        ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] magPatternData.length : %s,   magPatternData = %s",  magPatternData.length(), magPatternData);

        if(magPatternData.length() == magPatternBufferLength *3)
        {
            if(ICUtils.nullCheck(magPatternData).equals("") ==false)
            {
                String magCode = "";
                // 30 bits read as base 2 fit an int, at most 1073741823, which is ten decimal
                // digits. For example, a pattern ending in 111 with zeros before it gives "7".
                magCode = Integer.toString(Integer.parseInt(magPatternData, 2));
                ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] parseInt magCode : %s", magCode);

                // magCode size check
                String arrangeMagCode = magCode;
                // Codes shorter than 9 digits are left-padded with zeros, for example "7" becomes
                // "000000007"; a 10-digit result is checked as it stands.
                if(magCode.length() < (magCodeFirstSize + magCodeSecondSize + checkDigitSize))
                    arrangeMagCode = putDigitToZeroPattern(magCode, magCodeFirstSize + magCodeSecondSize + checkDigitSize);

                // check digit verification
                ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] arrange magCode : %s", arrangeMagCode);
                ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] magCode.length : %s", arrangeMagCode.length());

                // The check runs on the padded code, so leading zeros keep their parity positions.
                if(checkDigitCheck(arrangeMagCode) == true)
                {
                    // output code is taken from the unpadded code
                    String magOutPutCode = "";
                    // The output comes from the unpadded code with only the check digit removed.
                    // For example, padded "012345670" has magCode "12345670", which gives the
                    // output "1234567".
                    magOutPutCode = magCode.substring(0, magCode.length()-1);
                    ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] magOutPutCode : %s", magOutPutCode);

                    // magCode data division
                    String magFistData = arrangeMagCode.substring(0, magCodeFirstSize);
                    ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] magFistData : %s", magFistData);

                    // The second part includes the check digit; both parts are only logged.
                    String magSecondData = arrangeMagCode.substring(magCodeFirstSize, arrangeMagCode.length());
                    ICLogManager.i(TAG, "[decisionMagPattern][patternCompare] magSecondData : %s", magSecondData);

                    
                    sendMessageToApp(magOutPutCode);

                }


            }

            // Cleared after every 30-character attempt, whether the check passed or not, so the
            // next frame starts a new code.
            magPatternData = "";
        }
    }

    private boolean CompareMagLevel(MagneticDataInfo magReal1, MagneticDataInfo magReal2)
    {
        if(magReal1.getMagLevel() == magReal2.getMagLevel())
            return true;
        return false;
    }

    private boolean compareMagPulseIndex(MagneticDataInfo magReal1, MagneticDataInfo magReal2)
    {
        if(magReal1.getPulseIndex() == magReal2.getPulseIndex())
            return true;
        return false;
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Orders samples by magnitude from largest to smallest, so after sorting index 0 holds the
     * maximum and the last index holds the minimum.
     */
    static class NoDescCompareMagValue implements Comparator<MagneticDataInfo> {
        @Override
        public int compare(MagneticDataInfo f1, MagneticDataInfo f2) {
            if (f1.getMagValue() > f2.getMagValue())
                return -1;
            else if (f1.getMagValue() < f2.getMagValue())
                return 1;
            return 0;
        }
    }

    /**
     * Joins the values with no separator, so {1,0,1} gives "101". A null array gives "null" and an
     * empty one gives "".
     */
    public static String stringToArray(int[] array) {
        if (array == null)
            return "null";

        int iMax = array.length - 1;

        if (iMax == -1)
            return "";

        StringBuilder b = new StringBuilder(array.length * 6);
        b.append(array[0]);
        for (int i = 1; i < iMax+1; i++) {
            b.append(array[i]);
        }

        return b.toString();
    }

    /**
     * Copies the first toArray.length elements and returns toArray itself; fromArray must be at
     * least that long, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static int[] rePutArray(int[] fromArray, int[] toArray)
    {
        for(int i=0; i< toArray.length;i++)
            toArray[i] = fromArray[i];

        return toArray;
    }

    /**
     * The last digit is the check digit. Digits at odd positions of the rest, counted from 0 on
     * the left, are weighted 3, and the others are weighted 1. Example "123456784": the even
     * positions give 1+3+5+7=16 and the odd positions give 2+4+6+8=20, so 60+16=76, which ends in
     * 6, and 10-6=4 matches the final 4.
     */
    private boolean checkDigitCheck(String magCode)
    {
        String magCheckCode = magCode.substring(0, magCode.length()-1);
        int checkDigit = Integer.parseInt(magCode.substring(magCode.length()-1));

        ICLogManager.i(TAG, "[checkDigitCheck] checkDigit : %s",  checkDigit);

        int result = 0;
        int resultCode2D = 0;
        int resultCodeEven = 0;
        int resultCodeOdd = 0;
        int resultData = 0;
        // Scanning from the right does not change the result, because parity is taken from the
        // index measured from the left.
        for(int i=magCheckCode.length()-1; i >= 0; i--)
        {
            if(i % 2 == 0)
            {
                int changeEven = Integer.parseInt(String.valueOf(magCheckCode.charAt(i)));
                resultCodeEven += changeEven;
            }
            else
            {
                int changeOdd = Integer.parseInt(String.valueOf(magCheckCode.charAt(i)));
                resultCodeOdd += changeOdd;
            }
        }

        resultCode2D = resultCodeOdd*3 + resultCodeEven;
        result = resultCode2D % 10;
        // This maps sum%10 to the amount needed to reach a multiple of 10, with 0 staying 0. For
        // example, a sum of 60 needs check digit 0.
        if(result != 0)
            result = 10 - result;
        resultData = result;

        ICLogManager.i(TAG, "[checkDigitCheck] resultData : %s",  resultData);

        if(checkDigit == resultData)
        {
            ICLogManager.e(TAG, "[checkDigitCheck] result : OK");
            return true;
        }

        return false;
    }

    /**
     * Left-pads magCode with zeros to arrayLimit characters, for example ("12345", 9) gives
     * "000012345": indices 9 to 6 add zeros and 5 to 1 copy the characters. Callers pass only
     * shorter codes; a longer code would be cut to its first arrayLimit characters.
     */
    private String putDigitToZeroPattern(String magCode, int arrayLimit)
    {
        String returnData = "";
        int magCodeIndex = 0;

        for(int index=arrayLimit; index >= 1; index--)
        {
            if(index <= magCode.length())
            {
                returnData += (String.valueOf(magCode.charAt(magCodeIndex)));
                magCodeIndex += 1;
            }
            else
            {
                returnData += "0";
            }
        }

        ICLogManager.i(TAG, "[putDigitToZeroPattern] resultData : %s",  returnData);

        return returnData;
    }

    /**
     * Sends a popup-type push DTO to the app. The receive-start marker is sent as the URL itself,
     * while a decoded code is placed in the value query parameter of a fixed URL.
     */
    private void sendMessageToApp(String pushUrl)
    {
        ICEmPushMsgResponseDTO pushMsgInfo = new ICEmPushMsgResponseDTO();
        pushMsgInfo.setPushType(ENUM_PUSH_TYPE.EM_POPUP.toString());
        if(pushUrl.equals(receiveStart))
            pushMsgInfo.setPushUrl(pushUrl);
        else
            pushMsgInfo.setPushUrl("http://demo-server.example/beacon/mbl/demo/national/pos?value=" + pushUrl + "&pos=POS001");

        // The message has no target handler and its arg1 and arg2 are 0; the DTO travels in obj.
        Message msg = Message.obtain(null, 711452, 0, 0);
        msg.obj = pushMsgInfo;
        ICLogManager.d(TAG, "[sendWebView] message: " + pushMsgInfo.getPushType() + " getContent: " + pushMsgInfo.getContent());

        try {
            // A RemoteException is only logged, and the message is dropped.
            ICMainManager.mMessengerService.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "[motionTrigger] RemoteException: " + e.getMessage());
        }
    }

    /**
     * Shows a notification only when ICSettings.DEBUGMODE is set. It always uses id 3, so each
     * call replaces the previous one, and sound and vibration are added only when isDefaultSounds
     * is true.
     */
    private void callNotification(String msg, boolean isDefaultSounds)
    {
        if (ICSettings.DEBUGMODE)
        {
            NotificationManager mNotificationManager =
                    (NotificationManager)ICMainManager.getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ICMainManager.getApplicationContext());

            if (isDefaultSounds)
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            mBuilder.setContentTitle("iCignal");
            mBuilder.setContentText(msg);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.ic_launcher_icignal);

            mNotificationManager.notify(3, mBuilder.build());
        }
    }
}
