package app.asset;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Spine skeletons as AssetRegistry.loadSkeleton hands them out.
 */
public final class SpineLoader {

    private SpineLoader() {
    }

    /**
     * One loaded skeleton and the mix table its actors share.
     */
    public static class LoadResult {
        public final SkeletonData skeletonData;
        public final AnimationStateData animationData;

        public LoadResult(SkeletonData skeletonData) {
            this.skeletonData = skeletonData;
            this.animationData = new AnimationStateData(skeletonData);
        }
    }
}
