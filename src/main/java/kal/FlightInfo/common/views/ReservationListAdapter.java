/*
 * Drives a RecyclerView of the user's reservations with a header at position 0, one row per
 * CheckIn at positions 1 through n, and a notice footer at n+1. getItemViewType picks the header,
 * footer or default row type from the position, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder fills the footer from language-pack keys and fills each reservation row
 * from its CheckIn, using the first ReservationInfo for the date and route. Row taps go to the
 * ItemClickListener with the adapter position, while the footer button uses otherClickListener,
 * which must be set before the footer holder is created.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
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
import java.util.List;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.entities.CheckIn;
import kal.FlightInfo.entities.ReservationInfo;

public class ReservationListAdapter extends RecyclerView.Adapter<ReservationListAdapter.ViewHolder> {
    /**
     * Plain rows use the default type from super, which is 0, so these type ids must stay
     * different from 0.
     */
    private static final int HEADER_VIEW = 1;
    private static final int FOOTER_VIEW = 2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private List<CheckIn> list;
    private View.OnClickListener otherClickListener;

    public ReservationListAdapter(Context context, List<CheckIn> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Rows follow the iteration order of the map's key set, and the keys themselves are dropped.
     */
    public ReservationListAdapter(Context context, Map<String, CheckIn> checkIn) {
        this.mInflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        for (String key : checkIn.keySet())
            this.list.add(checkIn.get(key));
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            View view = mInflater.inflate(R.layout.fragment_reservation_gate_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == FOOTER_VIEW) {
            View view = mInflater.inflate(R.layout.fragment_reservation_gate_list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.pnr_list_adapter, parent, false);
            return new ViewHolder(view);
        }
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The header layout has nothing to bind.
            if (holder instanceof HeaderViewHolder) {
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder f = (FooterViewHolder) holder;
                KalUtil.setTextFromLang(f.title, "common.mobile.notice-label");
                KalUtil.setTextFromLang(f.desc1, "reservation-list-info-label");
                KalUtil.setTextFromLang(f.desc2, "m_search_reservation-label");
                KalUtil.setTextFromLang(f.desc3, "m_reservation_refund_info-label");
                KalUtil.setTextFromLang(f.desc4, "m_reservation_firstseg-label");
                KalUtil.setTextFromLang(f.button, "m_search-reservation-label");
            } else {
                // Position 0 is the header, so reservation k sits at position k+1; for example,
                // position 3 binds list index 2.
                CheckIn myReservation = this.list.get(position - 1);
                // When the reservation has no segments, an empty ReservationInfo is used so the
                // route and date lines below still run with whatever its getters return.
                ReservationInfo reservationInfo = new ReservationInfo();
                if (myReservation.getReservationInfoList() != null && myReservation.getReservationInfoList().size() > 0) {
                    reservationInfo = myReservation.getReservationInfoList().get(0);
                }

                // A number longer than four characters is split after the fourth, so "ABCDEF"
                // becomes "ABCD-EF". Shorter or empty numbers are shown unchanged.
                if (!TextUtils.isEmpty(myReservation.getReservationNumber()) && myReservation.getReservationNumber().length() > 4) {
                    String resNo = myReservation.getReservationNumber().substring(0, 4) + "-" + myReservation.getReservationNumber().substring(4);
                    holder.resNo.setText(resNo);
                } else {
                    holder.resNo.setText(myReservation.getReservationNumber());
                }

                String date = "";
                // The departure must match the pattern yyyy-MM-dd'T'HH:mm:ss. It is rebuilt as
                // year.MM.dd plus a weekday label. Calendar months start at 0, hence the +1, and
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 passes 0 to 6 to
                // convertDayOfWeek.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                // An unparseable departure leaves date empty. A null departure throws
                // NullPointerException instead, and the outer catch handles that by clearing the
                // row.
                try {
                    cal.setTime(dateFormat.parse(reservationInfo.getDeparture()));
                    date = cal.get(Calendar.YEAR) + "." +
                            String.format("%02d", cal.get(Calendar.MONTH) + 1) + "." +
                            String.format("%02d", cal.get(Calendar.DATE)) + " (" +
                            KalUtil.convertDayOfWeek(cal.get(Calendar.DAY_OF_WEEK) - 1) + ")";
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.date.setText(date);
                // The time view shows the coloured payment status label, not a time.
                holder.time.setText(getPaidLabel(myReservation));
                holder.departure.setText(KalUtil.getCityLabel(reservationInfo.getDepartureAirportCode(), true));
                // Airport codes are wrapped in parentheses next to the city labels from KalUtil.
                holder.departureCode.setText("(" + reservationInfo.getDepartureAirportCode() + ")");
                holder.arrival.setText(KalUtil.getCityLabel(reservationInfo.getDestinationAirportCode(), true));
                holder.arrivalCode.setText("(" + reservationInfo.getDestinationAirportCode() + ")");
                // Visibility is set on both branches so that a recycled row does not keep an alias
                // from an earlier reservation.
                if (!TextUtils.isEmpty(myReservation.getAlias())) {
                    holder.alias.setText(myReservation.getAlias());
                    holder.alias.setVisibility(View.VISIBLE);
                } else {
                    holder.alias.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and the reservation row is cleared, so it does
            // not keep values from its previous binding.
            e.printStackTrace();
            if (!(holder instanceof HeaderViewHolder) && !(holder instanceof FooterViewHolder)) {
                holder.resNo.setText("");
                holder.date.setText("");
                holder.time.setText("");
                holder.departure.setText("");
                holder.departureCode.setText("");
                holder.arrival.setText("");
                holder.arrivalCode.setText("");
                holder.alias.setVisibility(View.GONE);
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list shows nothing, while an empty list still shows the header and footer as 2
        // items. Three reservations give 5 items.
        if (this.list == null)
            return 0;
        else if (this.list.size() == 0)
            return 2;
        else
            return this.list.size() + 2;
    }

    /**
     * Indexes the list directly, so an adapter position from onItemClick must have 1 subtracted
     * first.
     */
    public CheckIn getItem(int id) {
        return list.get(id);
    }
    // stores and recycles views as they are scrolled off screen
    // std ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView resNo, date, time, departure, departureCode, arrival, arrivalCode, alias;

        ViewHolder(View itemView) {
            super(itemView);
            resNo = itemView.findViewById(R.id.tv_check_in_gate_list_resno);
            date = itemView.findViewById(R.id.tv_check_in_gate_list_date);
            time = itemView.findViewById(R.id.tv_check_in_gate_list_time);
            departure = itemView.findViewById(R.id.tv_check_in_gate_list_departure);
            departureCode = itemView.findViewById(R.id.tv_check_in_gate_list_departure_code);
            arrival = itemView.findViewById(R.id.tv_check_in_gate_list_arrival);
            arrivalCode = itemView.findViewById(R.id.tv_check_in_gate_list_arrival_code);
            alias = itemView.findViewById(R.id.tv_check_in_gate_list_alias);
            // The whole row forwards taps. The header and footer holders inherit this, so their
            // positions also reach the listener unchanged.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or updated.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Runs the base constructor, so any row id that is absent from the header layout leaves that
     * field null.
     */
    public class HeaderViewHolder extends ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends ViewHolder {
        TextView title;
        TextView desc1, desc2, desc3, desc4;
        Button button;
        FooterViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_reservation_gate_notice_title);
            desc1 = itemView.findViewById(R.id.tv_reservation_gate_notice_desc1);
            desc2 = itemView.findViewById(R.id.tv_reservation_gate_notice_desc2);
            desc3 = itemView.findViewById(R.id.tv_reservation_gate_notice_desc3);
            desc4 = itemView.findViewById(R.id.tv_reservation_gate_notice_desc4);
            button = itemView.findViewById(R.id.btn_reservation_another);
            // The listener is captured when the footer holder is built, so setting
            // otherClickListener later does not reach footers that already exist.
            button.setOnClickListener(otherClickListener);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setOtherClickListener(View.OnClickListener otherClickListener) {
        this.otherClickListener = otherClickListener;
    }

    // callback for item clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW;
        } else if (position == list.size() + 1) {
            return FOOTER_VIEW;
        } else {
            return super.getItemViewType(position);
        }

    }

    private Spanned getPaidLabel(CheckIn myReservation) {
        String label = "";
        // A null status is treated as an empty string and falls to default, giving an empty label.
        switch(myReservation.getPaidStatus() == null ? "" : myReservation.getPaidStatus()){
            case "ON_HOLD":       label =  KoreanAirApp.getLangPack().get("m_part-paid-status");  break;
            case "PAY_BY":        label =  KoreanAirApp.getLangPack().get("m_not-paid-status"); break;
            // PAID shows the part-paid text only if some segment has a ticketing deadline.
            // Otherwise the label stays empty.
            case "PAID":
                if (myReservation.getReservationInfoList() != null) {
                    for(ReservationInfo reservationInfo : myReservation.getReservationInfoList()){
                        if(!TextUtils.isEmpty(reservationInfo.getTicketingDeadline())){
                            label =  KoreanAirApp.getLangPack().get("m_part-paid-status");
                        }
                    }
                }
                break;
            case "REFUND_REQUEST_APPROVED":       label =  KoreanAirApp.getLangPack().get("REFUND_REQUEST_APPROVED-label"); break;
            case "REFUND_PENDING":       label =  KoreanAirApp.getLangPack().get("REFUND_PENDING-label"); break;
            case "PAID_KONBINI":  label =  KoreanAirApp.getLangPack().get("PAID_KONBINI-label"); break;
            case "PAID_CANCEL":   label =  KoreanAirApp.getLangPack().get("PAID_CANCEL-label"); break;

            case "UNKNOWN":
            case "UNDEFINED":
            default:
                break;

        }
        // Every status, including an empty label, goes through getColoredText with the same RGB
        // colour.
        return StringUtil.getColoredText(label,Color.rgb(57, 161, 188));
    }

}
