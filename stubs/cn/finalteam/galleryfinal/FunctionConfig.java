/*
 * Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal): the picker's options.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {
	private final boolean enableCrop;
	private final boolean cropSquare;
	private final boolean enableEdit;
	private final boolean forceCrop;

	private FunctionConfig(Builder b) {
		enableCrop = b.enableCrop;
		cropSquare = b.cropSquare;
		enableEdit = b.enableEdit;
		forceCrop = b.forceCrop;
	}

	public boolean isEnableCrop() {
		return enableCrop;
	}

	public boolean isCropSquare() {
		return cropSquare;
	}

	public static class Builder {
		private boolean enableCrop;
		private boolean cropSquare;
		private boolean enableEdit;
		private boolean forceCrop;

		public Builder setEnableCrop(boolean enableCrop) {
			this.enableCrop = enableCrop;
			return this;
		}

		public Builder setCropSquare(boolean cropSquare) {
			this.cropSquare = cropSquare;
			return this;
		}

		public Builder setEnableEdit(boolean enableEdit) {
			this.enableEdit = enableEdit;
			return this;
		}

		public Builder setForceCrop(boolean forceCrop) {
			this.forceCrop = forceCrop;
			return this;
		}

		public FunctionConfig build() {
			return new FunctionConfig(this);
		}
	}
}
