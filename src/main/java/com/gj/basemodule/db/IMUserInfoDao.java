package com.gj.basemodule.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

@Dao
public interface IMUserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<IMUserInfo> users);

    /** Users whose nickname or remark contains query (ASCII letters in any case). */
    @Query("SELECT * FROM im_user_info WHERE nickname LIKE '%' || :query || '%' OR remark LIKE '%' || :query || '%'")
    List<IMUserInfo> search(String query);
}
