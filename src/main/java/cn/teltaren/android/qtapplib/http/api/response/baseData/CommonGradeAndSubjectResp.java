package cn.teltaren.android.qtapplib.http.api.response.baseData;

public class CommonGradeAndSubjectResp {
}
