package app.result;
