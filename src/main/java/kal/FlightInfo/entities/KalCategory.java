/*
 * Plain tree node for a menu category: eight string attributes plus a list of child KalCategory
 * nodes. It has no Gson annotations, so if Gson maps it, the field names themselves serve as the
 * JSON keys, such as "menucode", "menuCountry" and "children".
 */
package kal.FlightInfo.entities;

import java.util.ArrayList;

public class KalCategory {
  private String menuCountry;
  private String menuLang;
  private String menuName;
  private String menucode;
  private String menulink;
  private String menuicon;
  /**
   * menudepth is stored as a string, so any numeric comparison of depths needs parsing first.
   */
  private String menudepth;
  private String menupcode;
  /**
   * Null until setChildren is called, so a leaf may hold null rather than an empty list; the
   * getter returns the list itself, so callers can add to it in place.
   */
  private ArrayList<KalCategory> children;

  public String getMenuName() {
    return menuName;
  }

  public void setMenuName(String menuName) {
    this.menuName = menuName;
  }

  public String getMenucode() {
    return menucode;
  }

  public void setMenucode(String menucode) {
    this.menucode = menucode;
  }

  public String getMenulink() {
    return menulink;
  }

  public void setMenulink(String menulink) {
    this.menulink = menulink;
  }

  public String getMenuicon() {
    return menuicon;
  }

  public void setMenuicon(String menuicon) {
    this.menuicon = menuicon;
  }

  public String getMenudepth() {
    return menudepth;
  }

  public void setMenudepth(String menudepth) {
    this.menudepth = menudepth;
  }

  public String getMenupcode() {
    return menupcode;
  }

  public void setMenupcode(String menupcode) {
    this.menupcode = menupcode;
  }

  public String getMenuLang() {
    return menuLang;
  }

  public void setMenuLang(String menuLang) {
    this.menuLang = menuLang;
  }

  public String getMenuCountry() {
    return menuCountry;
  }

  public void setMenuCountry(String menuCountry) {
    this.menuCountry = menuCountry;
  }

  public ArrayList<KalCategory> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<KalCategory> children) {
    this.children = children;
  }
}
