/*
 * Holds one menu entry as plain mutable strings plus a list of child entries of the same type, so
 * entries can nest into a tree of any depth; nothing here ties menudepth or menupcode to the
 * children list, so callers must keep them consistent.
 */
package kal.FlightInfo.entities;

import java.util.ArrayList;

public class KalMyPageMenu {
	private String menuName;
	private String menucode;
	private String menulink;
	private String menuicon;
	private String menudepth;
	private String menupcode;
	/**
	 * The list is stored and returned by reference with no copy, and it stays null until
	 * setChildren is called, so callers must check for null before iterating.
	 */
	private ArrayList<KalMyPageMenu>children;
	private String menuLang;
	private String menuCountry;
	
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
	public ArrayList<KalMyPageMenu> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<KalMyPageMenu> children) {
		this.children = children;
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
}
