/*
 * Gson model of a menu entry with eight string attributes, each under its same-named JSON key,
 * plus a list of child KalMenu entries that forms a tree.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KalMenu {
  @SerializedName("menuLang")
  @Expose
  private String menuLang;
  @SerializedName("menuName")
  @Expose
  private String menuName;
  /**
   * menucode and menulink are plain strings, with no uniqueness or format check in this class.
   */
  @SerializedName("menucode")
  @Expose
  private String menucode;
  @SerializedName("menulink")
  @Expose
  private String menulink;
  @SerializedName("menuicon")
  @Expose
  private String menuicon;
  /**
   * menudepth arrives as a string, so depths can be compared only after parsing.
   */
  @SerializedName("menudepth")
  @Expose
  private String menudepth;
  @SerializedName("menupcode")
  @Expose
  private String menupcode;
  @SerializedName("menuCountry")
  @Expose
  private String menuCountry;

  private ArrayList<KalMenu> child;

  public String getMenuLang() {
    return menuLang;
  }

  public void setMenuLang(String menuLang) {
    this.menuLang = menuLang;
  }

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

  public String getMenuCountry() {
    return menuCountry;
  }

  public void setMenuCountry(String menuCountry) {
    this.menuCountry = menuCountry;
  }

  /**
   * Returns the list itself, so additions made through it change this node's children.
   */
  public ArrayList<KalMenu> getChild() {
    return child;
  }

  public void setChild(ArrayList<KalMenu> child) {
    this.child = child;
  }
}
