package kal.FlightInfo.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * <PRE>
 * Serializable을 상속받은 Class로 만듬으로써 
 * HashMap을 intent나 bundle로 전송할수 있게 한다
 * </PRE>
 */
class SerializableClass implements Serializable {
  private static final long serialVersionUID = 1L;
  public HashMap<String, Object> mResData = new HashMap<String, Object>();

  public SerializableClass(HashMap<String, Object> obj) {
    this.mResData = obj;
  }
}
