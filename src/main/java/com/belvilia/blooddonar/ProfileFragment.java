/*
 * Builds the profile screen from values saved in the "blood" SharedPreferences: date of birth,
 * name, blood type and a picture source. A seek bar sets a search radius in kilometres that is
 * shared through Utils.p. The chosen value is rounded up to a multiple of 5 and written back to
 * the same preferences under "area". The loaded image id and name are also copied into static
 * Utils fields, where other code can read them.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ProfileFragment extends Fragment {

	TextView name, area, dateofbirth, blodtypeval,address;
	SeekBar seekBar1;
	String dateofbrth, blodval,addrs;
	ImageView prflpic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_profile_fragment,viewGroup, false);

		prflpic = (ImageView) view.findViewById(R.id.prflpic);
		area = (TextView) view.findViewById(R.id.area);
		seekBar1 = (SeekBar) view.findViewById(R.id.seekBar1);
		dateofbirth = (TextView) view.findViewById(R.id.dateofbirth);
		name = (TextView) view.findViewById(R.id.name);
		blodtypeval = (TextView) view.findViewById(R.id.blodtypeval);
		
		// A missing key yields "", which leads to an empty label or, for imageUrl, the local
		// picture branch below.
		SharedPreferences prfrs = getActivity().getSharedPreferences("blood",Context.MODE_PRIVATE);
		blodval = prfrs.getString("bloodType", "");
		Utils.imgurl = prfrs.getString("imageUrl", "");
		Utils.name = prfrs.getString("name", "");
		dateofbrth = prfrs.getString("dateofbirth", "");
		addrs = prfrs.getString("name", "");
		
		dateofbirth.setText(dateofbrth);
		// A non-empty imageUrl is placed in the path of a graph.facebook.com picture URL,
		// requesting the small size. CircleTransform is then applied to the image before it is
		// shown.
		if(!"".equals(Utils.imgurl)){
			Picasso.with(getActivity()).load("https://graph.facebook.com/"+ Utils.imgurl +"/picture?type=small").transform(new CircleTransform()).into(prflpic); 

		}else{
			
			if(Utils.bitmap!=null){
			// With no remote image, a bitmap held in Utils is scaled to 140 by 140 pixels without
			// filtering; if there is none, the bundled uimg drawable is used.
			prflpic.setImageBitmap(Bitmap.createScaledBitmap(Utils.bitmap, 140, 140,false));
			}else{
				prflpic.setImageResource(R.drawable.uimg);
			}
			
		}
		name.setText(Utils.name);
		blodtypeval.setText(blodval);
		// The bar and label are set from Utils.p before the listener is attached, so this initial
		// value does not trigger a write back to preferences.
		seekBar1.setProgress(Utils.p);
		area.setText("Around "+Utils.p+" KM");

		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

				// progress/5 survives only when none of the ranges below matches, that is, for
				// progress above 100. For example, progress 23 first gives 4, then the 20 to 25
				// range replaces it with 25.
				Utils.p = progress/5;

				// Zero and anything up to 5 become 5, so the radius never drops below 5 km.
				if (progress <= 5) {
					Utils.p = 5;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 5 && progress <= 10) {
					Utils.p = 10;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 10 && progress <= 15) {
					Utils.p = 15;
					area.setText("Around "+Utils.p +" KM");
				}

				if (progress > 15 && progress <= 20) {
					Utils.p = 20;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 20 && progress <= 25) {
					Utils.p = 25;
					area.setText("Around "+Utils.p+"KM");
				}
				if (progress > 25 && progress <= 30) {
					Utils.p = 30;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 30 && progress <= 35) {
					Utils.p = 35;
					area.setText("Around "+Utils.p +" KM");
				}

				if (progress > 35 && progress <= 40) {
					Utils.p = 40;
					area.setText("Around "+Utils.p+"KM");
				}

				if (progress > 40 && progress <= 45) {
					Utils.p = 45;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 45 && progress <= 50) {
					Utils.p = 50;
					area.setText("Around "+Utils.p+"KM");
				}
				if (progress > 50 && progress <= 55) {
					Utils.p = 55;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 55 && progress <= 60) {
					Utils.p = 60;
					area.setText("Around "+Utils.p+"KM");
				}

				if (progress > 60 && progress <= 65) {
					Utils.p = 65;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 65 && progress <= 70) {
					Utils.p = 70;
					area.setText("Around "+Utils.p+"KM");
				}
				if (progress > 70 && progress <= 75) {
					Utils.p = 75;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 75 && progress <= 80) {
					Utils.p = 80;
					area.setText("Around "+Utils.p+"KM");
				}

				if (progress > 80 && progress <= 85) {
					Utils.p = 85;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 85 && progress <= 90) {
					Utils.p = 90;
					area.setText("Around "+Utils.p+" KM");
				}
				if (progress > 90 && progress <= 95) {
					Utils.p = 95;
					area.setText("Around "+Utils.p+" KM");
				}

				if (progress > 95 && progress <= 100) {
					Utils.p = 100;
					area.setText("Around "+Utils.p +" KM");
				}

				// Runs on every progress change, whether from a drag or from code, because
				// fromUser is not checked. The radius is saved as a string, and commit writes it
				// synchronously on the UI thread.
				SharedPreferences prfrs = getActivity().getSharedPreferences("blood",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prfrs.edit();
				edit.putString("area", "" + Utils.p);
				edit.commit();
			}
		});
		
		
		return view;
	}

}
