package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Footer {
  @SerializedName("jcr:primaryType")
  @Expose
  private String jcrPrimaryType;
  /**
   * The explicit null initializer matches the default, so a JSON without "jcr:mixinTypes" leaves
   * getJcrMixinTypes returning null, not an empty list.
   */
  @SerializedName("jcr:mixinTypes")
  @Expose
  private List<String> jcrMixinTypes = null;
  @SerializedName("googlePlus")
  @Expose
  private String googlePlus;
  /**
   * jcr:lastModifiedBy and jcr:lastModified are kept as raw strings; no date parsing happens in
   * this class.
   */
  @SerializedName("jcr:lastModifiedBy")
  @Expose
  private String jcrLastModifiedBy;
  @SerializedName("twitter")
  @Expose
  private String twitter;
  /**
   * "contentpage" is a single lowercase JSON key, and the accessors keep that spelling as
   * getContentpage and setContentpage.
   */
  @SerializedName("contentpage")
  @Expose
  private String contentpage;
  @SerializedName("instagram")
  @Expose
  private String instagram;
  @SerializedName("youtube")
  @Expose
  private String youtube;
  @SerializedName("blog")
  @Expose
  private String blog;
  @SerializedName("facebook")
  @Expose
  private String facebook;
  @SerializedName("jcr:lastModified")
  @Expose
  private String jcrLastModified;
  /**
   * Read from "sling:resourceType"; the field name drops the colon and camel-cases the two parts.
   */
  @SerializedName("sling:resourceType")
  @Expose
  private String slingResourceType;
  @SerializedName("copyright")
  @Expose
  private String copyright;

  public String getJcrPrimaryType() {
    return jcrPrimaryType;
  }

  public void setJcrPrimaryType(String jcrPrimaryType) {
    this.jcrPrimaryType = jcrPrimaryType;
  }

  public List<String> getJcrMixinTypes() {
    return jcrMixinTypes;
  }

  public void setJcrMixinTypes(List<String> jcrMixinTypes) {
    this.jcrMixinTypes = jcrMixinTypes;
  }

  public String getGooglePlus() {
    return googlePlus;
  }

  public void setGooglePlus(String googlePlus) {
    this.googlePlus = googlePlus;
  }

  public String getJcrLastModifiedBy() {
    return jcrLastModifiedBy;
  }

  public void setJcrLastModifiedBy(String jcrLastModifiedBy) {
    this.jcrLastModifiedBy = jcrLastModifiedBy;
  }

  public String getTwitter() {
    return twitter;
  }

  public void setTwitter(String twitter) {
    this.twitter = twitter;
  }

  public String getContentpage() {
    return contentpage;
  }

  public void setContentpage(String contentpage) {
    this.contentpage = contentpage;
  }

  public String getInstagram() {
    return instagram;
  }

  public void setInstagram(String instagram) {
    this.instagram = instagram;
  }

  public String getYoutube() {
    return youtube;
  }

  public void setYoutube(String youtube) {
    this.youtube = youtube;
  }

  public String getBlog() {
    return blog;
  }

  public void setBlog(String blog) {
    this.blog = blog;
  }

  public String getFacebook() {
    return facebook;
  }

  public void setFacebook(String facebook) {
    this.facebook = facebook;
  }

  public String getJcrLastModified() {
    return jcrLastModified;
  }

  public void setJcrLastModified(String jcrLastModified) {
    this.jcrLastModified = jcrLastModified;
  }

  public String getSlingResourceType() {
    return slingResourceType;
  }

  public void setSlingResourceType(String slingResourceType) {
    this.slingResourceType = slingResourceType;
  }

  public String getCopyright() {
    return copyright;
  }

  public void setCopyright(String copyright) {
    this.copyright = copyright;
  }
}
