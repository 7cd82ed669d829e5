/*
 * Holds the immutable set of arguments a player is started with: numeric type, mode and control
 * type, a required id and asset type, an offset, an offline flag, and optional description, extra
 * id, origin and cpe id. The nested builder stores each value in a boxed or nullable field so that
 * build() can list every required value that was never set and throw before creating an instance.
 * Equality and hashing cover all eleven properties, and requireOffset lets code holding the
 * builder read the offset only once it has been set.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.asset.VideoAssetType;

/**
 * Only build() calls the private constructor, so id and assetType are never null here and equals
 * and hashCode use them without a null check.
 */
final class PlayerParamsValue extends PlayerParams {

	/**
	 * type, mode and playerControlType are plain ints with no range check in this class, so any
	 * value the caller sets is kept.
	 */
	private final int type;
	private final ItemDescription itemDescription;
	private final String id;
	private final VideoAssetType assetType;
	private final int mode;
	private final long offset;
	private final boolean isOffline;
	private final int playerControlType;
	private final String extraId;
	private final String openedFrom;
	private final String cpeId;

	private PlayerParamsValue(int type, @Nullable ItemDescription itemDescription, String id, VideoAssetType assetType, int mode, long offset, boolean isOffline, int playerControlType, @Nullable String extraId, @Nullable String openedFrom, @Nullable String cpeId) {
		this.type = type;
		this.itemDescription = itemDescription;
		this.id = id;
		this.assetType = assetType;
		this.mode = mode;
		this.offset = offset;
		this.isOffline = isOffline;
		this.playerControlType = playerControlType;
		this.extraId = extraId;
		this.openedFrom = openedFrom;
		this.cpeId = cpeId;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof PlayerParams) {
			PlayerParams that = (PlayerParams) o;
			// Compares against any PlayerParams by its getters; id and assetType are compared
			// directly because they can never be null here, while the four nullable properties
			// match when both sides are null.
			return this.type == that.getType()
					&& (this.itemDescription == null ? that.getItemDescription() == null : this.itemDescription.equals(that.getItemDescription()))
					&& this.id.equals(that.getId())
					&& this.assetType.equals(that.getAssetType())
					&& this.mode == that.getMode()
					&& this.offset == that.getOffset()
					&& this.isOffline == that.getIsOffline()
					&& this.playerControlType == that.getPlayerControlType()
					&& (this.extraId == null ? that.getExtraId() == null : this.extraId.equals(that.getExtraId()))
					&& (this.openedFrom == null ? that.getOpenedFrom() == null : this.openedFrom.equals(that.getOpenedFrom()))
					&& (this.cpeId == null ? that.getCpeId() == null : this.cpeId.equals(that.getCpeId()));
		}
		return false;
	}

	@Override
	@NonNull
	public final VideoAssetType getAssetType() {
		return assetType;
	}

	@Override
	@Nullable
	public final String getCpeId() {
		return cpeId;
	}

	@Override
	@Nullable
	public final String getExtraId() {
		return extraId;
	}

	@Override
	@NonNull
	public final String getId() {
		return id;
	}

	@Override
	public final boolean getIsOffline() {
		return isOffline;
	}

	@Override
	@Nullable
	public final ItemDescription getItemDescription() {
		return itemDescription;
	}

	@Override
	public final int getMode() {
		return mode;
	}

	@Override
	public final long getOffset() {
		return offset;
	}

	@Override
	@Nullable
	public final String getOpenedFrom() {
		return openedFrom;
	}

	@Override
	public final int getPlayerControlType() {
		return playerControlType;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= type;
		h *= 1000003;
		h ^= (itemDescription == null) ? 0 : itemDescription.hashCode();
		h *= 1000003;
		h ^= id.hashCode();
		h *= 1000003;
		h ^= assetType.hashCode();
		h *= 1000003;
		h ^= mode;
		h *= 1000003;
		// Folds both halves of the long into h; the compound XOR keeps the low 32 bits, so offset
		// 5 adds 5, while offset -1 gives 0xFFFFFFFF ^ -1, whose low 32 bits are zero, and adds 0.
		h ^= (offset >>> 32) ^ offset;
		h *= 1000003;
		// Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
		h ^= isOffline ? 1231 : 1237;
		h *= 1000003;
		h ^= playerControlType;
		h *= 1000003;
		h ^= (extraId == null) ? 0 : extraId.hashCode();
		h *= 1000003;
		h ^= (openedFrom == null) ? 0 : openedFrom.hashCode();
		h *= 1000003;
		h ^= (cpeId == null) ? 0 : cpeId.hashCode();
		return h;
	}

	@Override
	public final String toString() {
		return "PlayerParams{"
				+ "type=" + type
				+ ", itemDescription=" + itemDescription
				+ ", id=" + id
				+ ", assetType=" + assetType
				+ ", mode=" + mode
				+ ", offset=" + offset
				+ ", isOffline=" + isOffline
				+ ", playerControlType=" + playerControlType
				+ ", extraId=" + extraId
				+ ", openedFrom=" + openedFrom
				+ ", cpeId=" + cpeId
				+ "}";
	}

	static final class PlayerParamsBuilder extends PlayerParams.Builder {
		/**
		 * Required primitives are held boxed so an unset value stays null and build() can report
		 * it; a value of 0 or false set on purpose is then told apart from no value at all.
		 */
		private Integer type;
		private ItemDescription itemDescription;
		private String id;
		private VideoAssetType assetType;
		private Integer mode;
		private Long offset;
		private Boolean isOffline;
		private Integer playerControlType;
		private String extraId;
		private String openedFrom;
		private String cpeId;

		PlayerParamsBuilder() {
		}

		@Override
		public final PlayerParams.Builder setType(int type) {
			this.type = type;
			return this;
		}

		@Override
		public final PlayerParams.Builder setItemDescription(@Nullable ItemDescription itemDescription) {
			this.itemDescription = itemDescription;
			return this;
		}

		@Override
		public final PlayerParams.Builder setId(String id) {
			// Fails right away on null, so the error points at the caller instead of surfacing
			// later from build().
			if (id == null) {
				throw new NullPointerException("Null id");
			}
			this.id = id;
			return this;
		}

		@Override
		public final PlayerParams.Builder setAssetType(VideoAssetType assetType) {
			if (assetType == null) {
				throw new NullPointerException("Null assetType");
			}
			this.assetType = assetType;
			return this;
		}

		@Override
		public final PlayerParams.Builder setMode(int mode) {
			this.mode = mode;
			return this;
		}

		@Override
		public final PlayerParams.Builder setOffset(long offset) {
			this.offset = offset;
			return this;
		}

		/**
		 * Reads the offset set so far on the builder; it throws instead of unboxing null, so
		 * callers must call setOffset first.
		 */
		@Override
		final long requireOffset() {
			if (this.offset == null) {
				throw new IllegalStateException("Property \"offset\" has not been set");
			}
			return this.offset;
		}


		@Override
		public final PlayerParams.Builder setIsOffline(boolean isOffline) {
			this.isOffline = isOffline;
			return this;
		}

		@Override
		public final PlayerParams.Builder setPlayerControlType(int playerControlType) {
			this.playerControlType = playerControlType;
			return this;
		}

		@Override
		public final PlayerParams.Builder setExtraId(@Nullable String extraId) {
			this.extraId = extraId;
			return this;
		}

		@Override
		public final PlayerParams.Builder setOpenedFrom(@Nullable String openedFrom) {
			this.openedFrom = openedFrom;
			return this;
		}

		@Override
		public final PlayerParams.Builder setCpeId(@Nullable String cpeId) {
			this.cpeId = cpeId;
			return this;
		}

		@Override
		public final PlayerParams build() {
			// Checks all seven required properties before failing, so one exception names every
			// gap; for example, setting only id and assetType yields "Missing required properties:
			// type mode offset isOffline playerControlType".
			String missing = "";
			if (type == null) {
				missing += " type";
			}
			if (id == null) {
				missing += " id";
			}
			if (assetType == null) {
				missing += " assetType";
			}
			if (mode == null) {
				missing += " mode";
			}
			if (offset == null) {
				missing += " offset";
			}
			if (isOffline == null) {
				missing += " isOffline";
			}
			if (playerControlType == null) {
				missing += " playerControlType";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// The boxed type, mode, offset, isOffline and playerControlType are unboxed here,
			// which cannot fail because the checks above have already thrown for any null among
			// them.
			return new PlayerParamsValue(
					type,
					itemDescription,
					id,
					assetType,
					mode,
					offset,
					isOffline,
					playerControlType,
					extraId,
					openedFrom,
					cpeId);
		}

	}

}
