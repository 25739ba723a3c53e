package ru.quavilio.epubreader.model;

import model.ResponseReader;

import java.util.Objects;

/**
 * Snapshot of one storage volume; sizes are in bytes.
 */
public final class StorageBean extends ResponseReader {
    private final String path;
    private final Status status;
    private final boolean isRemovable;
    private final long totalSize;
    private final long availableSize;

    /**
     * Конструктор класса
     *
     * @param path          Путь монтирования диска
     * @param status        Статус монтирования
     * @param isRemovable   Является ли это съемным носителем
     * @param totalSize     Размер носителя
     * @param availableSize Доступное свободное пространство носителя
     */
    public StorageBean(
        final String path, final Status status, final boolean isRemovable,
        final long totalSize, final long availableSize
    ) {
        super(0);
        this.path = path;
        this.status = status;
        this.isRemovable = isRemovable;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
    }

    /**
     * Путь монтирования диска
     *
     * @return Путь в виде строки
     */
    public String path() {
        return path;
    }

    /**
     * Статус монтирования
     *
     * @return Возвращает статус в виде Enum
     */
    public Status status() {
        return status;
    }

    /**
     * Статус, является ли это съемным носителем
     *
     * @return true/false
     */
    public boolean isRemovable() {
        return isRemovable;
    }

    /**
     * Размер носителя
     *
     * @return Размер в байтах в виде long
     */
    public long totalSize() {
        return totalSize;
    }

    /**
     * Доступное свободное пространство носителя
     *
     * @return Размер в байтах в виде long
     */
    public long availableSize() {
        return availableSize;
    }

    /**
     * All five fields are compared, so two snapshots of the same volume with different free space
     * are not equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof StorageBean) {
            StorageBean other = (StorageBean) obj;
            return isRemovable == other.isRemovable && totalSize == other.totalSize
                && availableSize == other.availableSize
                && Objects.equals(path, other.path) && Objects.equals(status, other.status);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 match Boolean.hashCode. Each long is folded into an int by XOR of its high
        // and low halves, the same way Long.hashCode does.
        int result = isRemovable ? 1231 : 1237;
        result = result * 31 + (int) (totalSize ^ (totalSize >>> 32));
        result = result * 31 + (int) (availableSize ^ (availableSize >>> 32));
        result = result * 31 + Objects.hashCode(path);
        result = result * 31 + Objects.hashCode(status);
        return result;
    }

    @Override
    public final String toString() {
        return "StorageBean[path=" + path
            + ", status=" + status
            + ", isRemovable=" + isRemovable
            + ", totalSize=" + totalSize
            + ", availableSize=" + availableSize
            + "]";
    }

    /**
     * Статус носителя
     */
    public enum Status {
        /**
         * Носитель размонтирован
         */
        UNMOUNTED,

        /**
         * Носитель примонтирован
         */
        MOUNTED,

        /**
         * Статус носителя не получен
         */
        UNKNOWN
    }
}
