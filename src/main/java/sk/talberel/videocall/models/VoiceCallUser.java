package sk.talberel.videocall.models;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.DiffUtil;

public class VoiceCallUser {

    private String phoneNumber, name;
    private Bitmap image;
    private boolean isMuted;
    private Attachment attachment;


    /**
     * Items are matched by phone number; contents compare only mute state and attachment, so name
     * or image changes are not seen as updates.
     */
    public static DiffUtil.ItemCallback<VoiceCallUser> ITEM_CALLBACK = new DiffUtil.ItemCallback<VoiceCallUser>() {

        @Override
        public boolean areContentsTheSame(VoiceCallUser oldItem, VoiceCallUser newItem) {
            return oldItem.isMuted == newItem.isMuted && (oldItem.attachment == null ? newItem.attachment == null : oldItem.attachment.equals(newItem.attachment));
        }

        @Override
        public boolean areItemsTheSame(VoiceCallUser oldItem, VoiceCallUser newItem) {
            return oldItem.phoneNumber.equals(newItem.phoneNumber);
        }

    };


    public VoiceCallUser(String phoneNumber, String name, Bitmap image, Attachment attachment, boolean isMuted) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.image = image;
        this.attachment = attachment;
        this.isMuted = isMuted;
    }

    /**
     * The attachment is copied through its copy(); the Bitmap is shared by reference.
     */
    public VoiceCallUser copy() {
        final Attachment attachment = (this.attachment == null) ? null : this.attachment.copy();
        return new VoiceCallUser(this.phoneNumber, this.name, this.image, attachment, this.isMuted);
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }
}
