/*
 * Holds one DVR box's attributes as an immutable value, plus a nested builder that checks required
 * properties before creating it. Each field is final and set once by the private constructor, so
 * an instance can only be made through DvrBoxModelBuilder.build(). Equality and hashing compare
 * every field, and the three nullable strings are handled explicitly. The builder stores the five
 * flags as Boolean wrappers so that a flag never set can be told apart from one set to false.
 */
package com.ralrevex.orionandroid.boxes;

import androidx.annotation.Nullable;

final class DvrBoxModelValue
		extends DvrBoxModel {
	
	/**
	 * boxType and smartCardIdAsString are never null here, because the builder rejects null for
	 * both and refuses to build without them. equals and hashCode rely on this and dereference
	 * them directly.
	 */
	private final String boxType;
	private final String smartCardIdAsString;
	private final String physicalDeviceId;
	/**
	 * physicalDeviceId, customerDefinedName and description may be null. Every method that reads
	 * them checks for null first.
	 */
	private final String customerDefinedName;
	private final String description;
	private final boolean remotePushCapable;
	private final boolean remoteRecordingCapable;
	private final boolean remoteReminderCapable;
	private final boolean remoteTuneCapable;
	private final boolean localDvrCompatible;
	
	/**
	 * Private, so the nested builder is the only way to create an instance, and its validation
	 * therefore always runs first.
	 */
	private DvrBoxModelValue(
			String boxType,
			String smartCardIdAsString,
			@Nullable String physicalDeviceId,
			@Nullable String customerDefinedName,
			@Nullable String description,
			boolean remotePushCapable,
			boolean remoteRecordingCapable,
			boolean remoteReminderCapable,
			boolean remoteTuneCapable,
			boolean localDvrCompatible) {
		this.boxType = boxType;
		this.smartCardIdAsString = smartCardIdAsString;
		this.physicalDeviceId = physicalDeviceId;
		this.customerDefinedName = customerDefinedName;
		this.description = description;
		this.remotePushCapable = remotePushCapable;
		this.remoteRecordingCapable = remoteRecordingCapable;
		this.remoteReminderCapable = remoteReminderCapable;
		this.remoteTuneCapable = remoteTuneCapable;
		this.localDvrCompatible = localDvrCompatible;
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any DvrBoxModel, not only this class, and compares through the getters. Another
		// DvrBoxModel implementation with the same values is therefore equal to this one.
		if (o instanceof DvrBoxModel) {
			DvrBoxModel that = (DvrBoxModel) o;
			return (this.boxType.equals(that.getBoxType()))
					&& (this.smartCardIdAsString.equals(that.getSmartCardIdAsString()))
					&& ((this.physicalDeviceId == null) ? (that.getPhysicalDeviceId() == null) : this.physicalDeviceId
							.equals(that.getPhysicalDeviceId()))
					&& ((this.customerDefinedName == null) ? (that.getCustomerDefinedName() == null) : this.customerDefinedName
							.equals(that.getCustomerDefinedName()))
					&& ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that
							.getDescription()))
					&& (this.remotePushCapable == that.isRemotePushCapable())
					&& (this.remoteRecordingCapable == that.isRemoteRecordingCapable())
					&& (this.remoteReminderCapable == that.isRemoteReminderCapable())
					&& (this.remoteTuneCapable == that.isRemoteTuneCapable())
					&& (this.localDvrCompatible == that.isLocalDvrCompatible());
		}
		return false;
	}
	
	/**
	 * A String token indicating the type of the box.
	 */
	@Override
	public final String getBoxType() {
		return boxType;
	}
	
	/**
	 * Returns the customerDefinedName
	 *
	 * @return String for the customer defined name of the device.
	 */
	@Override
	@Nullable
	public final String getCustomerDefinedName() {
		return customerDefinedName;
	}
	
	/**
	 * Returns the description
	 *
	 * @return String for the description of the device.
	 */
	@Override
	@Nullable
	public final String getDescription() {
		return description;
	}
	
	/**
	 * Returns the physicalDeviceId
	 *
	 * @return String for the physical device id.
	 */
	@Override
	@Nullable
	public final String getPhysicalDeviceId() {
		return physicalDeviceId;
	}
	
	/**
	 * A String version of the smart card id assigned to the box.
	 */
	@Override
	public final String getSmartCardIdAsString() {
		return smartCardIdAsString;
	}
	
	@Override
	public final int hashCode() {
		// Combines the fields in the same order equals checks them, using multiply-then-xor in int
		// arithmetic that wraps silently on overflow. For example, the first step makes h = 1 *
		// 1000003 = 1000003, which is then xored with boxType's hash. A null optional string
		// contributes 0.
		int h = 1;
		h *= 1000003;
		h ^= this.boxType.hashCode();
		h *= 1000003;
		h ^= this.smartCardIdAsString.hashCode();
		h *= 1000003;
		h ^= (physicalDeviceId == null) ? 0 : this.physicalDeviceId.hashCode();
		h *= 1000003;
		h ^= (customerDefinedName == null) ? 0 : this.customerDefinedName.hashCode();
		h *= 1000003;
		h ^= (description == null) ? 0 : this.description.hashCode();
		h *= 1000003;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false. A flag
		// therefore mixes in the same value a Boolean field would.
		h ^= this.remotePushCapable ? 1231 : 1237;
		h *= 1000003;
		h ^= this.remoteRecordingCapable ? 1231 : 1237;
		h *= 1000003;
		h ^= this.remoteReminderCapable ? 1231 : 1237;
		h *= 1000003;
		h ^= this.remoteTuneCapable ? 1231 : 1237;
		h *= 1000003;
		h ^= this.localDvrCompatible ? 1231 : 1237;
		return h;
	}
	
	/**
	 * Indicates whether the box is local DVR compatible
	 *
	 * @return true if compatible, false if not compatible
	 */
	@Override
	public final boolean isLocalDvrCompatible() {
		return localDvrCompatible;
	}
	
	/**
	 * Indicates whether the box is push capable
	 *
	 * @return true if capable, false if not capable
	 */
	@Override
	public final boolean isRemotePushCapable() {
		return remotePushCapable;
	}
	
	/**
	 * Indicates whether the box is remote recording capable
	 *
	 * @return true if capable, false if not capable
	 */
	@Override
	public final boolean isRemoteRecordingCapable() {
		return remoteRecordingCapable;
	}
	
	/**
	 * Indicates whether the box is remote reminder capable
	 *
	 * @return true if capable, false if not capable
	 */
	@Override
	public final boolean isRemoteReminderCapable() {
		return remoteReminderCapable;
	}
	
	/**
	 * Indicates whether the box is remote tune capable
	 *
	 * @return true if capable, false if not capable
	 */
	@Override
	public final boolean isRemoteTuneCapable() {
		return remoteTuneCapable;
	}
	
	@Override
	public final String toString() {
		// All ten fields are printed, including the smart card id and the physical device id, so
		// this string carries those identifiers wherever it is logged.
		return "DvrBoxModel{"
				+ "boxType=" + boxType + ", "
				+ "smartCardIdAsString=" + smartCardIdAsString + ", "
				+ "physicalDeviceId=" + physicalDeviceId + ", "
				+ "customerDefinedName=" + customerDefinedName + ", "
				+ "description=" + description + ", "
				+ "remotePushCapable=" + remotePushCapable + ", "
				+ "remoteRecordingCapable=" + remoteRecordingCapable + ", "
				+ "remoteReminderCapable=" + remoteReminderCapable + ", "
				+ "remoteTuneCapable=" + remoteTuneCapable + ", "
				+ "localDvrCompatible=" + localDvrCompatible
				+ "}";
	}
	
	/**
	 * Fills its fields through chained setters and then validates them in build(). Each setter
	 * returns this builder, and setters may be called in any order or more than once; the last
	 * value wins.
	 */
	static final class DvrBoxModelBuilder
			extends DvrBoxModel.Builder {
		
		private String boxType;
		private String smartCardIdAsString;
		private String physicalDeviceId;
		private String customerDefinedName;
		private String description;
		/**
		 * Uses the Boolean wrapper rather than the primitive so that null means "never set".
		 * build() treats that as missing instead of quietly defaulting to false.
		 */
		private Boolean remotePushCapable;
		private Boolean remoteRecordingCapable;
		private Boolean remoteReminderCapable;
		private Boolean remoteTuneCapable;
		private Boolean localDvrCompatible;
		
		@Override
		public final DvrBoxModel build() {
			// Collects every missing property before failing, so one exception lists them all. For
			// example, leaving boxType and remoteTuneCapable unset gives "Missing required
			// properties: boxType remoteTuneCapable".
			String missing = "";
			if (this.boxType == null) {
				missing += " boxType";
			}
			if (this.smartCardIdAsString == null) {
				missing += " smartCardIdAsString";
			}
			if (this.remotePushCapable == null) {
				missing += " remotePushCapable";
			}
			if (this.remoteRecordingCapable == null) {
				missing += " remoteRecordingCapable";
			}
			if (this.remoteReminderCapable == null) {
				missing += " remoteReminderCapable";
			}
			if (this.remoteTuneCapable == null) {
				missing += " remoteTuneCapable";
			}
			if (this.localDvrCompatible == null) {
				missing += " localDvrCompatible";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// The Boolean fields are unboxed here. This is safe only because the checks above have
			// already thrown if any of them was null.
			return new DvrBoxModelValue(
					this.boxType,
					this.smartCardIdAsString,
					this.physicalDeviceId,
					this.customerDefinedName,
					this.description,
					this.remotePushCapable,
					this.remoteRecordingCapable,
					this.remoteReminderCapable,
					this.remoteTuneCapable,
					this.localDvrCompatible);
		}
		
		@Override
		public final Builder setBoxType(String boxType) {
			// Fails fast on null at the point of the call, instead of later in build().
			if (boxType == null) {
				throw new NullPointerException("Null boxType");
			}
			this.boxType = boxType;
			return this;
		}
		
		@Override
		public final Builder setCustomerDefinedName(@Nullable String customerDefinedName) {
			this.customerDefinedName = customerDefinedName;
			return this;
		}
		
		@Override
		public final Builder setDescription(@Nullable String description) {
			this.description = description;
			return this;
		}
		
		@Override
		public final Builder setLocalDvrCompatible(boolean localDvrCompatible) {
			this.localDvrCompatible = localDvrCompatible;
			return this;
		}
		
		@Override
		public final Builder setPhysicalDeviceId(@Nullable String physicalDeviceId) {
			this.physicalDeviceId = physicalDeviceId;
			return this;
		}
		
		@Override
		public final Builder setRemotePushCapable(boolean remotePushCapable) {
			this.remotePushCapable = remotePushCapable;
			return this;
		}
		
		@Override
		public final Builder setRemoteRecordingCapable(boolean remoteRecordingCapable) {
			this.remoteRecordingCapable = remoteRecordingCapable;
			return this;
		}
		
		@Override
		public final Builder setRemoteReminderCapable(boolean remoteReminderCapable) {
			this.remoteReminderCapable = remoteReminderCapable;
			return this;
		}
		
		@Override
		public final Builder setRemoteTuneCapable(boolean remoteTuneCapable) {
			this.remoteTuneCapable = remoteTuneCapable;
			return this;
		}
		
		@Override
		public final Builder setSmartCardIdAsString(String smartCardIdAsString) {
			if (smartCardIdAsString == null) {
				throw new NullPointerException("Null smartCardIdAsString");
			}
			this.smartCardIdAsString = smartCardIdAsString;
			return this;
		}
	}
}
