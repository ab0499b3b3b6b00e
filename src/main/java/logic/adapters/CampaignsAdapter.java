/*
 * Shows Campaign objects in item_campaign rows: a round image loaded by Picasso, the account name,
 * a kind label chosen from the media type, and a "done / amount" progress line. It keeps the
 * caller's list itself, so removeItem edits that same list. Long press and cancel are passed to
 * the OnClickCampaign listener, which decides what happens next.
 */
package logic.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tikhelpercorp.R;

import data.model.firestore.Campaign;

import java.util.List;

import logic.helpers.DataFormatConverter;
import logic.helpers.Security;
import logic.listeners.OnClickCampaign;

import view.custom.CircleTransform;

/**
 * The user's campaigns: image, account, kind and progress. A long press hands the campaign id on;
 * the cancel button hands the campaign and its row on.
 */
public class CampaignsAdapter extends RecyclerView.Adapter<CampaignsAdapter.CampaignHolder> {

    /**
     * The list passed in, not a copy; getItemCount reads its size each time.
     */
    private final List<Campaign> mCampaigns;
    private final OnClickCampaign mListener;

    public CampaignsAdapter(List<Campaign> campaigns, OnClickCampaign listener) {
        mCampaigns = campaigns;
        mListener = listener;
    }

    /**
     * Only removes from the list; this method sends no change notification to the RecyclerView.
     */
    public void removeItem(int position) {
        mCampaigns.remove(position);
    }

    @Override
    public CampaignHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign, parent, false);
        return new CampaignHolder(view);
    }

    @Override
    public void onBindViewHolder(final CampaignHolder holder, int position) {
        final Campaign campaign = mCampaigns.get(position);
        // When Security.isEmptyOrNull flags the URL, a non-empty "unknown" path is loaded, since
        // Picasso rejects an empty path; the default avatar is the placeholder.
        String image = Security.isEmptyOrNull(campaign.getImageUrl()) ? "unknown" : campaign.getImageUrl();
        Picasso.get().load(image).placeholder(DataFormatConverter.getDefAvatarDrawable()).transform(new CircleTransform()).into(holder.ivImage);
        holder.tvUser.setText(campaign.getUserName());
        holder.tvType.setText(getTypeText(holder.itemView, campaign.getMediaType()));
        // For example, done 3 of amount 10 shows "3 / 10".
        holder.tvProgress.setText(campaign.getDone() + " / " + campaign.getAmount());
        holder.itemView.setOnLongClickListener(v -> {
            mListener.onCampaignLongPress(campaign.getCampDocumentId());
            // Returning true consumes the long press.
            return true;
        });
        // The position is read when the button is tapped, so it reflects moves since binding;
        // RecyclerView gives NO_POSITION (-1) if the row has left the adapter.
        holder.btnCancel.setOnClickListener(v -> mListener.onCancelCampaign(campaign, holder.getAdapterPosition()));
    }

    private static String getTypeText(View view, String mediaType) {
        // equals is called on the literals, so a null media type falls through to the followers
        // text without a NullPointerException.
        int textId = "l".equals(mediaType) ? R.string.txt_camp_likes
                : "c".equals(mediaType) ? R.string.txt_camp_comments : R.string.txt_camp_followers;
        return view.getContext().getString(textId);
    }

    @Override
    public int getItemCount() {
        return mCampaigns.size();
    }

    static class CampaignHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvUser, tvType, tvProgress;
        final View btnCancel;

        CampaignHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_camp_image);
            tvUser = itemView.findViewById(R.id.tv_camp_user);
            tvType = itemView.findViewById(R.id.tv_camp_type);
            tvProgress = itemView.findViewById(R.id.tv_camp_progress);
            btnCancel = itemView.findViewById(R.id.btn_cancel_camp);
        }
    }
}
