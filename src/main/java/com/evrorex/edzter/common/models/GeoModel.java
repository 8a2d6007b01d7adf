/*
 * Models a response holding a list of location entries: GeoModel wraps an ArrayList of data
 * objects, and each data object carries descriptive strings plus a Loc, which holds a type string
 * and coordinates stored as nested lists of Double values. Both nested classes are non-static
 * inner classes, so creating one in code needs an enclosing GeoModel instance, for example
 * outer.new data(). Every accessor hands back or stores the reference itself, so changes to a
 * returned list show up in the model.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;
import java.util.List;

public class GeoModel {
	 /**
	  * Starts as an empty list, so getData returns an empty list rather than null until setData
	  * replaces it, possibly with null.
	  */
	 ArrayList<data> data = new ArrayList<data>();
	public ArrayList<data> getData() {
		return data;
	}

	public void setData(ArrayList<data> data) {
		this.data = data;
	}
	public class Loc {
		/**
		 * Three levels of nesting: the outer list holds lists, each of those holds lists, and each
		 * innermost list holds Double values. The outer list starts empty.
		 */
		ArrayList<List<List<Double>>> coordinates = new ArrayList<List<List<Double>>>();
		/**
		 * Declares no members. Types and fields live in separate namespaces, so this class does
		 * not clash with the coordinates field above.
		 */
		public class coordinates {
		}

		String type;
		public ArrayList<List<List<Double>>> getCoordinates() {
			return coordinates;
		}

		public String getType() {
			return type;
		}

		/**
		 * Stores the given list reference without copying, so later changes made by the caller are
		 * visible through getCoordinates.
		 */
		public void setCoordinates(
				ArrayList<List<List<Double>>> coordinates2) {
			this.coordinates = coordinates2;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
	/**
	 * This class has a lowercase name and is non-static, so each instance is tied to a GeoModel.
	 * Its fields have no initializers and are null, or 0 for time_access, until set.
	 */
	public class data {

		String access_type;
		String country;
		String created_by;
		String description;
		String end_time;
		String floor_name;
		String icon_url;
		String image_url;
		/**
		 * lat and lng are stored as strings, so callers must parse them before any numeric use.
		 */
		String lat;
		String lib_code;
		String lib_id;
		String lng;
		Loc loc;
		String loc_addr;
		String loc_name;
		String notification;
		String passcode;
		String ref_name;
		String start_time;
		String status;
		String thankmsg;
		/**
		 * This is a primitive int, so an unset value reads as 0 and cannot be told apart from an
		 * explicit 0.
		 */
		int time_access;
		String total_time;
		String type;
		String _id;
		String welcome;
		public String getAccess_type() {
			return access_type;
		}

		public String getCountry() {
			return country;
		}

		public String getCreated_by() {
			return created_by;
		}

		public String getDescription() {
			return description;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getFloor_name() {
			return floor_name;
		}

		public String getIcon_url() {
			return icon_url;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getLat() {
			return lat;
		}

		public String getLib_code() {
			return lib_code;
		}

		public String getLib_id() {
			return lib_id;
		}

		public String getLng() {
			return lng;
		}

		public Loc getLoc() {
			return loc;
		}

		public String getLoc_addr() {
			return loc_addr;
		}

		public String getLoc_name() {
			return loc_name;
		}

		public String getNotification() {
			return notification;
		}

		public String getPasscode() {
			return passcode;
		}

		public String getRef_name() {
			return ref_name;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getStatus() {
			return status;
		}

		public String getThankmsg() {
			return thankmsg;
		}

		public int getTime_access() {
			return time_access;
		}

		public String getTotal_time() {
			return total_time;
		}

		public String getType() {
			return type;
		}

		public String get_id() {
			return _id;
		}

		public String getWelcome() {
			return welcome;
		}

		public void setAccess_type(String access_type) {
			this.access_type = access_type;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setCreated_by(String created_by) {
			this.created_by = created_by;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public void setFloor_name(String floor_name) {
			this.floor_name = floor_name;
		}

		public void setIcon_url(String icon_url) {
			this.icon_url = icon_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public void setLib_code(String lib_code) {
			this.lib_code = lib_code;
		}

		public void setLib_id(String lib_id) {
			this.lib_id = lib_id;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public void setLoc(Loc loc) {
			this.loc = loc;
		}

		public void setLoc_addr(String loc_addr) {
			this.loc_addr = loc_addr;
		}

		public void setLoc_name(String loc_name) {
			this.loc_name = loc_name;
		}

		public void setNotification(String notification) {
			this.notification = notification;
		}

		public void setPasscode(String passcode) {
			this.passcode = passcode;
		}

		public void setRef_name(String ref_name) {
			this.ref_name = ref_name;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setThankmsg(String thankmsg) {
			this.thankmsg = thankmsg;
		}

		public void setTime_access(int time_access) {
			this.time_access = time_access;
		}

		public void setTotal_time(String total_time) {
			this.total_time = total_time;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		public void setWelcome(String welcome) {
			this.welcome = welcome;
		}

	}

}
