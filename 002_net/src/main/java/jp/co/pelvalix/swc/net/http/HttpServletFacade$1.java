package jp.co.pelvalix.swc.net.http;
