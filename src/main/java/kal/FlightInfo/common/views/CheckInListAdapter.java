/*
 * Displays a list of check-in reservations in a RecyclerView, framed by a header row at adapter
 * position 0 and a footer row at the last position, with reservation rows in between. The view
 * type picked for each position decides which holder is inflated, and the binding step fills that
 * holder's text from language-pack keys (header and footer) or from the reservation's first
 * itinerary (reservation rows). A row-click listener and a separate listener for the header's
 * button are stored on the adapter. The button listener is read only when the header holder is
 * built, so it must be set before the list first lays out.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.CheckIn;
import kal.FlightInfo.entities.ReservationInfo;

public class CheckInListAdapter extends RecyclerView.Adapter<CheckInListAdapter.ViewHolder> {

    /**
     * Header and footer types; reservation rows fall back to the default type 0 from the
     * superclass.
     */
    private static final int HEADER_VIEW = 1;
    private static final int FOOTER_VIEW = 2;

    /**
     * Reservation rows occupy adapter positions 1 through list.size(), shifted by one for the
     * header.
     */
    private List<CheckIn> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private View.OnClickListener otherClickListener;

    // data is passed into the constructor
    public CheckInListAdapter(Context context, List<CheckIn> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Row order follows the map's key iteration order, so a map without a defined order gives an
     * unpredictable row order.
     */
    public CheckInListAdapter(Context context, Map<String, CheckIn> map) {
        this.mInflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();

        Iterator<String> it = map.keySet().iterator();

        while ( it.hasNext() ) {
            String key = it.next();
            list.add(map.get(key));
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout choice depends only on getItemViewType, so header and footer holders are the
        // subclasses that onBindViewHolder tests with instanceof.
        View view = null;
        if (viewType == HEADER_VIEW) {
            view = mInflater.inflate(R.layout.fragment_check_in_gate_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == FOOTER_VIEW) {
            view = mInflater.inflate(R.layout.fragment_check_in_gate_list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.pnr_list_adapter, parent, false);
            return new ViewHolder(view);
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            String departureDate  = "";
            String departureTime  = "";

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder ViewHolder = (HeaderViewHolder) holder;
                KalUtil.setTextFromLang(ViewHolder.desc3, "mobile-checkin-see-other-label");
                KalUtil.setTextFromLang(ViewHolder.btnAnother, "show-search-options");
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder ViewHolder = (FooterViewHolder) holder;
                KalUtil.setTextFromLang(ViewHolder.title, "common.mobile.notice-label");
                KalUtil.setTextFromLang(ViewHolder.desc1, "search-counter-close-time-info");
                KalUtil.setTextFromLang(ViewHolder.desc2, "search-gate-close-time-info");
            } else {
                // Adapter position minus one skips the header: position 1 shows list element 0.
                CheckIn checkIn = list.get(position - 1);
                LangPack langPack = KoreanAirApp.getLangPack();

                // An empty ReservationInfo stands in when the check-in has no itineraries, so the
                // later getters run on a non-null object.
                ReservationInfo availReservationInfo = new ReservationInfo();
                if (checkIn.getReservationInfoList() != null && checkIn.getReservationInfoList().size() > 0) {
                    availReservationInfo = checkIn.getReservationInfoList().get(0);
                }
                // Numbers longer than four characters get a hyphen after the fourth: "123456"
                // becomes "1234-56". Shorter or empty values are shown unchanged.
                if(!TextUtils.isEmpty(checkIn.getReservationNumber()) && checkIn.getReservationNumber().length() > 4) {
                    holder.resNo.setText((checkIn.getReservationNumber().substring(0, 4) + "-" + checkIn.getReservationNumber().substring(4)));
                }else {
                    holder.resNo.setText(checkIn.getReservationNumber());
                }
                SimpleDateFormat formatter_from   = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Calendar departureDateObj = Calendar.getInstance();
                try {
                    departureDateObj.setTime(formatter_from.parse(availReservationInfo.getDeparture()));
                    // Calendar.MONTH is zero-based, hence the +1. DAY_OF_WEEK - 1 maps Sunday to 0
                    // through Saturday to 6 before converting it to a label.
                    departureDate = departureDateObj.get(Calendar.YEAR) + "." + String.format("%02d",(departureDateObj.get(Calendar.MONTH) + 1)) + "." + String.format("%02d",departureDateObj.get(Calendar.DAY_OF_MONTH)) + " (" + KalUtil.convertDayOfWeek(departureDateObj.get(Calendar.DAY_OF_WEEK)-1) + ")";
                    departureTime = langPack.get("departure-time-label") + " " + String.format("%02d",departureDateObj.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",departureDateObj.get(Calendar.MINUTE));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.date.setText(departureDate);
                holder.time.setText(departureTime);
                holder.departure.setText(KalUtil.getCityLabel(availReservationInfo.getDepartureAirportCode(),true));
                holder.departureCode.setText("(" + availReservationInfo.getDepartureAirportCode() + ")");
                holder.arrival.setText(KalUtil.getCityLabel(availReservationInfo.getDestinationAirportCode(), true));
                holder.arrivalCode.setText("(" + availReservationInfo.getDestinationAirportCode() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Header and footer holders also carry these fields, looked up in their own layouts by
            // the ViewHolder constructor, so they are skipped here.
            if (!(holder instanceof HeaderViewHolder) && !(holder instanceof FooterViewHolder)) {
                holder.resNo.setText("");
                holder.date.setText("");
                holder.time.setText("");
                holder.departure.setText("");
                holder.departureCode.setText("");
                holder.arrival.setText("");
                holder.arrivalCode.setText("");
            }
        }
    }

    // total number of rows, including header and footer
    @Override
    public int getItemCount() {
        // A null list shows nothing at all. An empty list still shows the header and footer, and
        // otherwise the reservations are counted plus those two rows.
        if(list == null) {
            return 0;
        }else if(list.size() == 0){
            return 2;
        }else {
            return list.size()+ 2;
        }
    }

    /**
     * Takes a raw list index, not an adapter position; a caller with a position from onItemClick
     * must subtract one first.
     */
    public CheckIn getItem(int index) {
        return list.get(index);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView resNo;
        TextView date;
        TextView time;
        TextView departure;
        TextView departureCode;

        TextView arrival;
        TextView arrivalCode;


        /**
         * Header and footer holders run this constructor too, so clicks on those rows also reach
         * the item listener, with positions 0 and list.size()+1.
         */
        ViewHolder(View itemView) {
            super(itemView);
            resNo       = itemView.findViewById(R.id.tv_check_in_gate_list_resno);
            date = itemView.findViewById(R.id.tv_check_in_gate_list_date);
            time = itemView.findViewById(R.id.tv_check_in_gate_list_time);
            departure = itemView.findViewById(R.id.tv_check_in_gate_list_departure);
            departureCode = itemView.findViewById(R.id.tv_check_in_gate_list_departure_code);

            arrival = itemView.findViewById(R.id.tv_check_in_gate_list_arrival);
            arrivalCode = itemView.findViewById(R.id.tv_check_in_gate_list_arrival_code);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        TextView desc3;
        Button btnAnother;

        HeaderViewHolder(View itemView) {
            super(itemView);
            desc3 = itemView.findViewById(R.id.tv_check_in_gate_desc3);

            btnAnother = itemView.findViewById(R.id.btn_check_in_gate_another);
            // Uses whatever listener is set at the moment the header is inflated; a later
            // setOtherClickListener does not reach an already-created header.
            btnAnother.setOnClickListener(otherClickListener);
        }
    }

    public class FooterViewHolder extends ViewHolder {
        TextView title;
        TextView desc1;
        TextView desc2;

        FooterViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_check_in_gate_notice_title);
            desc1 = itemView.findViewById(R.id.tv_check_in_gate_notice_desc1);
            desc2 = itemView.findViewById(R.id.tv_check_in_gate_notice_desc2);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Call before the RecyclerView creates its header row, or the header button keeps a null
     * listener.
     */
    public void setOtherClickListener(View.OnClickListener itemClickListener) {
        this.otherClickListener = itemClickListener;
    }

    // implemented by callers to respond to item clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    @Override
    public int getItemViewType(int position){
        if(position == 0){
            return HEADER_VIEW;
        }

        // The footer sits just past the last reservation: with 3 reservations it is position 4.
        if(position == list.size() + 1){
            return FOOTER_VIEW;
        }

        return super.getItemViewType(position);
    }
}
