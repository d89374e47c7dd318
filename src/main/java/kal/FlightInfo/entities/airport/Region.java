/*
 * Holds one region's code and display label with three airport lists; AirportList.getRegions fills
 * online and offline, union may rename and merge regions, and sort(Region) replaces the lists with
 * reordered copies.
 */
package kal.FlightInfo.entities.airport;

public class Region {
    private String code;
    private String name;
    private AirportList list;
    private AirportList online;
    private AirportList offline;

    public Region(String code, String name) {
        this(code, name, new AirportList(), new AirportList());
        this.list = new AirportList();
    }

    /**
     * Stores the given lists by reference and leaves list null; the two-argument form above
     * supplies three new empty lists.
     */
    public Region(String code, String name, AirportList online, AirportList offline) {
        this.code = code;
        this.name = name;
        this.online = online;
        this.offline = offline;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AirportList getList() {
        return this.list;
    }

    public void setList(AirportList list) {
        this.list = list;
    }

    public AirportList getOnline() {
        return this.online;
    }

    public void setOnline(AirportList online) {
        this.online = online;
    }

    public AirportList getOffline() {
        return this.offline;
    }

    public void setOffline(AirportList offline) {
        this.offline = offline;
    }
}
