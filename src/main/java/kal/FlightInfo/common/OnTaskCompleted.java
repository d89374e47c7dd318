package kal.FlightInfo.common;

/**
 * <pre>
 * OnTaskCompleted interface 컨텍스트가 AsyncTask를 호출후 결과데이터 리턴시
 *
 * </pre>
 */
public interface OnTaskCompleted{
    void onTaskCompleted(int result);
}
