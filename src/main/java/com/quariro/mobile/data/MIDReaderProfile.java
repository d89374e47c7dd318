package com.quariro.mobile.data;

import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * M-IDReader의 앱 profile을 저장하기 위한 Class
 */

public class MIDReaderProfile {
    /**
     * volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see a reference to a profile whose fields are not yet written.
     */
    private static volatile MIDReaderProfile instance;
    public CryptoParameter  ENC_PARAM = null;
    public int              ORIGIN_IMAGE_CROP_THRESHOLD = 0; // 원본이미지(refinedImage) crop 기준, 0이면 사용 안함
    public Rect             CROP_POINT_RECT = new Rect(); // refinedImage crop을 위한 좌표

    /**
     * Read by ImageIOAdapter.prepare() to choose between printing stack traces and logging short
     * messages.
     */
    public boolean          DEBUGABLE                               = false;
    public DisplayMetrics   DISPLAY_SIZE;
    public boolean          SAVE_IMAGE                              = false;            // 이미지, 로그 저장여부
    public String           SAVE_IMAGE_FOLDER;                                          // 이미지, 로그 저장 폴더명
    public boolean          SAVE_IMAGE_MODE                         = false;            // take image(하나)만 저장하고 싶을 때 그 이미지 이름을 그대로 사용함.
    public boolean          SAVE_IMAGE_ALL                          = false;            // image type이 dib인것만 저장함
    public boolean          SAVE_IMAGE_CONVERT                      = false;            // image type이 dib인 이미지를 jpeg로도 저장함
    public boolean          ONLY_CAPTURE_IMAGE_MODE                 = false;
    public int              IMAGE_ROTATE_DEGREE                     = 0;
    public String           LEX_FILE_NAME                           = "InzBrKr.lex";    // lex 이름을 변경했을 때 setting하기 위한 변수
    public String           DB_FILE_NAME                            = "izbizregi.db";   // db 이름을 변경했을 때 setting하기 위한 변수
    public String           USE_FORM_LIST                           = "formList.xml";   // form list file copied for recognition type 16
    public String           ENC_KEY_EXTERNAL;                                           // AES256 외부 key
    public String           ENC_KEY_INTERNAL;                                           // 내부 key(외부 key + 내부 key = AES256 key)
    public String           ENC_KEY_RANDOM;                                             // AESRandom Key
    public String           ENC_FILE_NAME;                                              // AESRandom Key를 저장한 파일명
    public byte[]           ENC_KEY;                                                    // 최종 AES256 key
    public String           FLASH_MODE                              = "off";
    /**
     * These mode codes are static but not final, so reassigning one affects every profile.
     * ENCRYPT_MODE_TYPE copies the BASE64 value when each profile is built.
     */
    public static int       ENC_MODE_BASE64                         = 1;
    public static int       ENC_MODE_AES256                         = 2;
    public static int       ENC_MODE_OPEN_AES128                    = 4;
    public static int       ENC_MODE_SEED                           = 3;
    public int              ENCRYPT_MODE_TYPE                       = ENC_MODE_BASE64;
    public boolean          NEED_ENC_TEXT_DATA                      = false;            // output data encryption
    public boolean          NEED_ENC_IMAGE_DATA                     = false;            // output data encryption
    public boolean          NO_RRN                                  = false;
    public int              SET_OCR_RRN_LENGTH                      = 13;
    public boolean          ENABLE_TOAST                            = false;            // default toast off(false)

    public String           VENDOR                                  = "";
    public boolean          CHECK_VALIDATION                        = false;            // default validation 체크 off(false)

    public boolean          SET_USE_BEEP_SOUND                      = false;            // UI의 beep sound on(true) / off(false)
    public int              BEEP_SOUND_RES_ID                       = 0;                // beepsound 지정 변수 SET_USE_BEEP_SOUND가 true일 경우만 사용
    public boolean          HAS_LICENSE_NUMBER_KR                   = false;
    public boolean          SET_USE_MANUAL_CROP                     = true;             // manual image crop on(true) / off(false), if true -> image refinement enabled
    public boolean          SET_USE_LICENSE_REGION_CORRECTION       = true;             // image crop 선택시 운전면허 id 영역 crop 재조정
    public boolean          SET_USER_SCREEN_PORTRAIT                = false;            // UI의 screen 표시를 portrait(true) / landscape(false)
    public boolean          SET_FORCE_FIT_CAMERA_FULL_SCREEN        = false;            // no refinement 일때 화면 크기에 맞게 카메라 화면 강제로 늘림
    public boolean          LOAD_DATA_FROM_RAW_FOLDER               = false;            // assets가 아닌 raw 폴더에 데이터 파일 로딩 필요시
    public boolean          SET_USE_FLEXIBLE_RESOLUTION             = false;            // 카메라 resolution을 flexible하게 설정하고 싶을 때 enabled 시킴
    public int              USER_SCREEN_ORIENTATION                 = 0;
    public float            MAX_ASPECT_RATIO                        = 0.7f;
    public float            MIN_ASPECT_RATIO                        = 0.41f;
    public boolean          ALLOW_TO_RECOG_DIFFER_ORIENTATION       = true;
    public boolean          IS_USE_FACEPRINT                        = false;

    public int              COMPRESSION_QUALITY_FOR_RECOG_RESULT_IMAGE = 100;           // jpeg 저장 시 퀄리티 설정값으로도 사용


    // 일일이 값을 변경하는 것보다 APP에서 구현한 정보를 IDReaderProfile에서 읽어서 사용할 수도 있으므로 getter method 제공
    public int getEncryptType(){
        return ENCRYPT_MODE_TYPE;
    }

    // deep learning을 이용한 마스킹 설정
    public boolean USE_DEEP_LEARNING = true; // 기본값은 true
    public boolean ENLARGE_MASKING = false;
    public int PASS_FRAMES_PER_USE = 1;


    /**
     * ENC_KEY has no initializer, so it is still null here and clearKey does nothing at
     * construction.
     */
    public MIDReaderProfile() { clearKey(); }

    /**
     * Singleton instance를 반환하기 전 instance에 대해 double checked locking 수행
     */
    public static MIDReaderProfile getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating a profile.
        if (instance == null) {
            synchronized (MIDReaderProfile.class) {
                if (instance == null) {
                    instance = new MIDReaderProfile();
                }
            }
        }
        return instance;
    }

    /**
     * Bytes are zeroed before the reference is dropped, so any other holder of the same array sees
     * zeros rather than the key. A null key is left alone.
     */
    public void clearKey() {
        if(ENC_KEY != null) {
            for(int i = 0; i < ENC_KEY.length; i++) {
                ENC_KEY[i] = 0;
            }
            ENC_KEY = null;
        }
    }

}
