/*
 * Rebuilds a ParticipantModel from a Parcel by reading two strings followed by five ints, assigned
 * straight into the model's fields.
 */
package cn.teltaren.android.qtapplib.justalk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the fields in the order ParticipantModel.writeToParcel writes them.
 */
class ParticipantModelCreator implements Parcelable.Creator<ParticipantModel> {
    @Override
    public ParticipantModel createFromParcel(Parcel source) {
        ParticipantModel model = new ParticipantModel();
        // Reads are positional, so reordering or adding a field here without the same change on
        // the writing side shifts every later value.
        model.userName = source.readString();
        model.userNumber = source.readString();
        model.volume = source.readInt();
        model.networkState = source.readInt();
        model.videoState = source.readInt();
        model.roleValue = source.readInt();
        model.screenState = source.readInt();
        return model;
    }

    @Override
    public ParticipantModel[] newArray(int size) {
        return new ParticipantModel[size];
    }
}
