package app.game;

import java.util.Random;

/**
 * 随机索引选择器类。
 *
 * 该类用于在指定范围内随机选择索引。
 * 它使用一个内部数组来存储索引，并通过随机置换算法
 * 确保一轮之内每次选择的索引不重复。
 */
public final class RandomIndexPicker {
    /**
     * order must hold at least size entries. position -1 starts a new round.
     */
    public int order[];
    public int size;
    public int length = 0;
    public int last = -1;
    public int position = -1;

    /**
     * 生成并返回一个随机索引。
     *
     * 该方法初始化并填充一个索引数组，然后使用随机置换算法
     * 将数组中的索引随机打乱。接着，它返回数组中的下一个索引。
     * 如果新一轮的第一个索引与上一轮的最后一个索引相同，则跳过它。
     *
     * @return 一个随机索引
     */
    public final int next() {
        if (position < 0) {
            // 初始化索引数组
            int count = 0;
            int indices[] = order;
            int total = size;
            Random random = new Random();
            // 将索引数组填充为从大到小的顺序
            int k;
            for (k = total - 1; k >= 0; k--) {
                indices[count++] = k;
            }

            // 使用随机置换算法打乱索引数组
            int swapWith;
            for (k = count - 1; k > 0; k--) {
                // swapWith lies in 0..k, so every order is possible. The add-and-subtract swap
                // stays correct even when the sums overflow int, but would zero an entry swapped
                // with itself, so swapWith k is skipped.
                swapWith = (random.nextInt() & 0x7fffffff) % (k + 1);
                if (k != swapWith) {
                    indices[k] = indices[k] + indices[swapWith];
                    indices[swapWith] = indices[k] - indices[swapWith];
                    indices[k] = indices[k] - indices[swapWith];
                }
            }

            length = count;
            position = 0;
            // 如果第一个索引与上一个索引相同，则跳过它（只有一个索引时不跳过）
            if (order[0] == last && length > 1) {
                position = 1;
                last = -1;
            }
        }
        // 获取当前索引并更新位置
        int index = order[position];
        if (++position == length) {
            // last is recorded only when a round ends.
            last = index;
            position = -1;
        }
        return index;
    }
}
